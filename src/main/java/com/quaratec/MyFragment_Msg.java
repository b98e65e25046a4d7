/*
 * Message tab that draws one row per conversation from MyApplication.All_User_newMessage. It
 * stores itself in MyApplication.myFragment_Msg, so other code such as
 * ChatManager.removeAllOfflineMessages can ask for a redraw. Every redraw clears the adapter and
 * refills it from the whole list, with no paging.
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

import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.comm.MyApplication;

import java.util.ArrayList;

/**
 * 消息页：每个会话一行（MyApplication.All_User_newMessage，新的在前），点开进MessageActivity。
 */
public class MyFragment_Msg extends Fragment {

	private MyAdapter_Msg adapter;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_msg, container, false);
		RecyclerView msg_list = (RecyclerView) view.findViewById(R.id.msg_list);
		msg_list.setLayoutManager(new GridLayoutManager(getContext(), 1)); // 行布局以 null 父布局加载：网格的默认布局参数让行占满宽度
		adapter = new MyAdapter_Msg(new ArrayList<OffLineDataBaen>(), getContext(), false);
		msg_list.setAdapter(adapter);
		MyApplication.myFragment_Msg = this;
		return view;
	}

	/**
	 * 立即按会话列表整个重画。
	 */
	public void reFlashUI() {
		// Cleared first because the full list is passed each time, so rows would otherwise be
		// added again.
		adapter.resetDatas();
		adapter.updateList(MyApplication.All_User_newMessage, false);
	}

	/**
	 * 500毫秒后重画，同MainActivity.outReFlash。
	 */
	public void outReFlash() {
		// Posts to the main looper, so it can be called from any thread and the redraw runs on the
		// UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reFlashUI();
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		reFlashUI();
	}

	@Override
	public void onHiddenChanged(boolean hidd) {
		super.onHiddenChanged(hidd);
		// Tab switches by hide and show do not call onResume, so the redraw is repeated here.
		if (!hidd) {
			reFlashUI();
		}
	}
}
