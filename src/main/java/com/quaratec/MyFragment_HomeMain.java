/*
 * Home page that switches one RecyclerView between three list adapters (hot, nearby, new) by radio
 * button, and for the follow tab shows a separate container instead. The data lives in
 * MyApplication lists and page counters that IniReadMainData fills. This fragment only requests
 * pages and redraws from those lists 500 ms later. On each redraw it compares the counter with
 * show_page to choose between full redraw, append, end of data or no change. Page-1 refetches are
 * throttled per list by the static flash_time array, which MyFragment_Home_Guanzhu shares.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.bean.User;
import com.quaratec.bean.User2_Fujin;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：热门、附近、新人三个列表共用home_list换适配器，关注列表在子页MyFragment_Home_Guanzhu里。
 * IniReadMainData没有回调，取数后稍等再从MyApplication的列表重画。
 */
public class MyFragment_HomeMain extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private View view;
	private RecyclerView home_list;
	private View home_guanzhu;
	private MyAdapter_Home_Remen adapter_Remen;
	private MyAdapter_Home_Fujin adapter_Fujin;
	private MyAdapter_Home_Xinren adapter_Xinren;
	/**
	 * Also indexes show_page and flash_time; reFlash hands type 3 off before show_page is touched.
	 */
	private int type = 0;//0:热门，1：附近，2：新人，3:关注
	private int[] show_page = new int[3];//各列表已显示到第几页，0为还没显示
	/**
	 * Static, so the throttle outlives a recreated fragment; indexes 3 and 4 belong to the follow
	 * and followed-by lists, which pass their own type to flashPage1.
	 */
	private static long[] flash_time = new long[5];//各列表上次取第1页的时间
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_home, container, false);
		home_guanzhu = view.findViewById(R.id.home_guanzhu);
		home_list = (RecyclerView) view.findViewById(R.id.home_list);
		home_list.setLayoutManager(new GridLayoutManager(getContext(), 1)); // 行布局以 null 父布局加载：网格的默认布局参数让行占满宽度
		adapter_Remen = new MyAdapter_Home_Remen(new ArrayList<User>(), getContext(), true);
		adapter_Fujin = new MyAdapter_Home_Fujin(new ArrayList<User2_Fujin>(), getContext(), true);
		adapter_Xinren = new MyAdapter_Home_Xinren(new ArrayList<User>(), getContext(), true);
		home_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// fade and last are taken from whichever adapter matches the current tab.
				boolean fade = type == 0 ? adapter_Remen.isFadeTips() : type == 1 ? adapter_Fujin.isFadeTips() : adapter_Xinren.isFadeTips();
				int last = type == 0 ? adapter_Remen.getRealLastPosition() : type == 1 ? adapter_Fujin.getRealLastPosition() : adapter_Xinren.getRealLastPosition();
				if (atEnd(recyclerView, newState, fade, last)) {
					// Asks for the page after the one MyApplication holds; the delayed redraw
					// appends it if the counter moved, or tells the adapter there is no more if it
					// did not.
					IniReadMainData.iniData(getContext(), 1, type, nowPage(type) + 1);
					outReFlash(true);
				}
			}
		});
		view.findViewById(R.id.home_search).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
		view.findViewById(R.id.home_order).setOnClickListener(v -> startActivity(new Intent(getContext(), OrderActivity.class)));
		// 先挂监听再选中，选中时就画出热门
		((RadioGroup) view.findViewById(R.id.home_rg)).setOnCheckedChangeListener(this);
		((RadioButton) view.findViewById(R.id.rb_home_remen)).setChecked(true);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_home_remen:
				type = 0;
				home_list.setAdapter(adapter_Remen);
				break;
			case R.id.rb_home_fujin:
				type = 1;
				home_list.setAdapter(adapter_Fujin);
				break;
			case R.id.rb_home_xinren:
				type = 2;
				home_list.setAdapter(adapter_Xinren);
				break;
			case R.id.rb_home_guanzhu:
				type = 3;
				break;
		}
		// Only one of the two views is visible; the follow tab keeps the previously set adapter on
		// the hidden list.
		home_list.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
		home_guanzhu.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
		reFlash();
	}

	/**
	 * 先按现有数据重画，超过刷新间隔再取第1页，稍后重画。
	 */
	private void reFlash() {
		// The follow fragment stores itself in MyApplication.myFragment_Home_Guanzhu in its
		// onCreateView, so it must have been created before this branch runs.
		if (type == 3) {
			MyApplication.myFragment_Home_Guanzhu.reFlash();
			return;
		}
		showList(type, false);
		if (flashPage1(getContext(), type)) {
			outReFlash(false);
		}
	}

	private void outReFlash(final boolean next) {
		// Captured now, so a tab switch during the delay still redraws the list that was asked
		// for.
		final int t = type;
		// The fetch gives no callback here, so the redraw is simply delayed; a slower response
		// leaves the counter unchanged, which yields way 3, or way 2 when next is true.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(t, next);
			}
		}, 500);
	}

	private static int nowPage(int t) {
		return t == 0 ? MyApplication.main_ReMen_Now_Page : t == 1 ? MyApplication.main_Fujin_Now_Page : MyApplication.main_Xinren_Now_Page;
	}

	private void showList(int t, boolean next) {
		int page = nowPage(t);
		// Example: shown 2 and page 3 after a next-page fetch give way 1 (append); shown 2 and
		// page 2 with next give way 2.
		int way = showWay(show_page[t], page, next);
		// Updated before the early return, so the next call compares against the counter just
		// seen.
		show_page[t] = page;
		if (way == 3) {
			return;
		}
		if (t == 0) {
			List<User> list = MyApplication.main_ReMen;
			// 热门的下一页是接在列表后面的，新的就是已显示之后的部分
			if (way == 1) {
				// Example: the adapter holds 20 real rows and the list now has 40, so only items
				// 20 to 39 are handed over.
				list = list.subList(adapter_Remen.getRealLastPosition(), list.size());
			}
			if (way == 0) {
				adapter_Remen.resetDatas();
			}
			adapter_Remen.updateList(way == 2 ? null : list, way != 2);
		} else if (t == 1) {
			if (way == 0) {
				adapter_Fujin.resetDatas();
			}
			// Nearby and new get the whole list on append as well as on full redraw, unlike hot,
			// which gets only the tail.
			adapter_Fujin.updateList(way == 2 ? null : MyApplication.main_FuJin_Use, way != 2);
		} else {
			if (way == 0) {
				adapter_Xinren.resetDatas();
			}
			adapter_Xinren.updateList(way == 2 ? null : MyApplication.main_XinRen, way != 2);
		}
	}

	/**
	 * 怎么重画：0 整个重画（第一次或回到第1页），1 追加新到的一页，2 翻页没取到（没有更多了），3 不动。
	 */
	static int showWay(int shown, int page, boolean next) {
		// Example: shown 3, page 1 and next false give 0 (page 1 was refetched); the same with
		// next true give 2.
		if (shown == 0 || page == 1 && !next) {
			return 0;
		}
		if (page > shown) {
			return 1;
		}
		// The counter is not ahead: for a next-page request the fetch brought nothing new, and for
		// a plain refresh nothing changed.
		return next ? 2 : 3;
	}

	/**
	 * 滑动停下时看到了页脚（页脚已隐去时看到最后一条），就该翻下一页。
	 */
	static boolean atEnd(RecyclerView rv, int newState, boolean fadeTips, int realLast) {
		// The cast holds because the GridLayoutManager set in onCreateView extends
		// LinearLayoutManager.
		int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
		// With fadeTips the visible position counts one higher, so seeing realLast-1 is enough;
		// otherwise realLast itself must be visible. Only the idle state counts, so a request
		// fires when scrolling settles.
		return newState == RecyclerView.SCROLL_STATE_IDLE && last + (fadeTips ? 1 : 0) >= realLast;
	}

	/**
	 * 超过刷新间隔就重新取该列表的第1页，返回是否取了。
	 */
	static boolean flashPage1(Context context, int t) {
		long now = System.currentTimeMillis();
		// flash_time starts at 0, so the first call for each list fetches; later calls fetch only
		// once more than Flash_Time_Limit ms have passed.
		if (now - flash_time[t] <= MyApplication.Flash_Time_Limit) {
			return false;
		}
		// Stamped before the request, so a failed fetch also waits out the interval.
		flash_time[t] = now;
		IniReadMainData.iniData(context, 1, t, 1);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		reFlash();
	}

	@Override
	public void onHiddenChanged(boolean hidd) {
		super.onHiddenChanged(hidd);
		// Tab switches by hide and show do not call onResume, so the redraw is done here as well.
		if (!hidd) {
			reFlash();
		}
	}
}
