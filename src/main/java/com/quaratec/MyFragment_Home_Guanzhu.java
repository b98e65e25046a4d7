/*
 * Follow-list fragment that reuses MyFragment_HomeMain's paging rules. Its own show_page is
 * compared through showWay with MyApplication's follow or followed-by page counter. Fetches go to
 * IniReadMainData with this fragment's type (3 or 4), followed by a redraw 500 ms later. The
 * page-1 throttle in flashPage1 is indexed by the same type. Only a type 3 instance registers
 * itself in MyApplication, so the followed-by list is refreshed only through its host.
 */
package com.quaratec;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.bean.User;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;

import java.util.ArrayList;

/**
 * 关注列表（type 3，首页的关注页），参数type为4时是关注我的人（Activity_GuanzhuWo）。
 * 由宿主调reFlash刷新；type 3的登记在MyApplication里，InfoActivity关注/取消后调onRefresh。
 */
public class MyFragment_Home_Guanzhu extends Fragment {

	private MyAdapter_Home_Guanzhu adapter;
	private int type = 3;//3:关注，4：关注我
	private int show_page = 0;//已显示到第几页
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		View view = inflater.inflate(R.layout.main_home_guanzhu, container, false);
		RecyclerView guanzhu_list = (RecyclerView) view.findViewById(R.id.guanzhu_list);
		guanzhu_list.setLayoutManager(new GridLayoutManager(getContext(), 1)); // 行布局以 null 父布局加载：网格的默认布局参数让行占满宽度
		adapter = new MyAdapter_Home_Guanzhu(new ArrayList<User>(), getContext(), true);
		guanzhu_list.setAdapter(adapter);
		guanzhu_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (MyFragment_HomeMain.atEnd(recyclerView, newState, adapter.isFadeTips(), adapter.getRealLastPosition())) {
					IniReadMainData.iniData(getContext(), 1, type, nowPage() + 1);
					outReFlash(true);
				}
			}
		});
		if (type == 3) {
			MyApplication.myFragment_Home_Guanzhu = this;
		}
		return view;
	}

	/**
	 * 关注列表在别处改过：整个重画。
	 */
	public void onRefresh() {
		// A show_page of 0 makes showWay return 0, so the adapter is cleared and refilled from the
		// current list without any fetch.
		show_page = 0;
		showList(false);
	}

	public void reFlash() {
		showList(false);
		if (MyFragment_HomeMain.flashPage1(getContext(), type)) {
			outReFlash(false);
		}
	}

	private void outReFlash(final boolean next) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(next);
			}
		}, 500);
	}

	private int nowPage() {
		// Any type other than 3 reads the followed-by counter.
		return type == 3 ? MyApplication.main_GuanZhu_Now_Page : MyApplication.main_GuanZhuWo_Now_Page;
	}

	private void showList(boolean next) {
		int page = nowPage();
		int way = MyFragment_HomeMain.showWay(show_page, page, next);
		show_page = page;
		if (way == 0) {
			adapter.resetDatas();
		}
		// Way 3 leaves the adapter untouched; way 2 passes null to mark that no more data came.
		if (way != 3) {
			adapter.updateList(way == 2 ? null : type == 3 ? MyApplication.guanZhu_main : MyApplication.guanZhuWo_main, way != 2);
		}
	}
}
