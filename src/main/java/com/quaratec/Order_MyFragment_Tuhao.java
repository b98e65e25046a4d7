/*
 * Fills two ranked user lists from the static day and week lists in MyApplication, inflating one
 * order_main_loop row per user into two stacked layouts, and lets the radio group toggle which
 * layout is visible. onCreateView finds the views, attaches the check listener, checks the day
 * button, then builds both lists once with addData_day and addData_zhou, so switching tabs only
 * flips visibility. Each row gets its rank styling from its 1-based position, a circular avatar
 * loaded through Glide, and a click handler that opens InfoActivity with that user's id.
 */
package com.quaratec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.GlideCircleTransform;

import java.util.List;

public class Order_MyFragment_Tuhao extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private View view;
	private ViewGroup vg_container;
	private LayoutInflater lf_inflater;
    private RadioGroup order_tuhao_rg;
    private RadioButton rb_order_tuhao_ri,rb_order_tuhao_zhou;
    private LinearLayout addLoopLayout_1,addLoopLayout_2;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView resets it to 1.
     */
    private static int page_num = 1;
    private ScrollView scrollView;
    /**
     * Static like page_num; onCreateView sets it to the current time in milliseconds.
     */
    private static long lasttime = 0;
    private final int losttime=3000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		lf_inflater=inflater;
		vg_container=container;
		lasttime = System.currentTimeMillis();
		view = inflater.inflate(R.layout.order_main_tuhao, container, false);
		order_tuhao_rg=(RadioGroup)view.findViewById(R.id.order_tuhao_rg);
		rb_order_tuhao_ri=(RadioButton)view.findViewById(R.id.rb_order_tuhao_ri);
		rb_order_tuhao_zhou=(RadioButton)view.findViewById(R.id.rb_order_tuhao_zhou);
		scrollView=(ScrollView)view.findViewById(R.id.scollView_tuhao);
		addLoopLayout_1=(LinearLayout)view.findViewById(R.id.tuhao_loop_1);
		addLoopLayout_2=(LinearLayout)view.findViewById(R.id.tuhao_loop_2);
		// The listener is attached before the day button is checked so that, when checking changes
		// the group's state, onCheckedChanged runs and shows the day list while hiding the week
		// list.
		order_tuhao_rg.setOnCheckedChangeListener(this);
		rb_order_tuhao_ri.setChecked(true);
		page_num=1;
		lasttime = System.currentTimeMillis();
		
		// Both lists are built here rather than on tab change; the add methods only append rows,
		// so calling either again would add a second copy of its rows.
		addData_day();
		addData_zhou();
			
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (index > 0) {
					}
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally; the listener only counts move events into index.
				return false;
			}
		});
		return view;
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// INVISIBLE rather than GONE keeps the hidden list taking up its space in the parent
		// layout.
		switch (checkedId) {
		case R.id.rb_order_tuhao_ri:			
			addLoopLayout_1.setVisibility(View.VISIBLE);
			addLoopLayout_2.setVisibility(View.INVISIBLE);
			break;
		case R.id.rb_order_tuhao_zhou:
			addLoopLayout_1.setVisibility(View.INVISIBLE);
			addLoopLayout_2.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Appends one row per user of MyApplication.order_1_day to addLoopLayout_1, numbering rows
	 * from 1 in list order; an empty list adds nothing and a null list throws NullPointerException
	 * from the loop.
	 */
	public void addData_day() {
    	List<User> list_star = MyApplication.order_1_day;
    	
    	int i = 1;
    	 
    	// user is final so the click listener below can capture it; each row's listener keeps its
    	// own user.
    	for (final User user : list_star) {
    		View loop_kuan = View.inflate(vg_container.getContext(),R.layout.order_main_loop, null);
    		LinearLayout bg_ck = (LinearLayout)loop_kuan.findViewById(R.id.bg_ck);
    		bg_ck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the id as a string extra under s_u_id, e.g. id 42 becomes "42"; the
					// options bundle is empty.
					Intent intent=new Intent(vg_container.getContext(),InfoActivity.class);
					intent.putExtra("s_u_id",user.getId()+"");
                    Bundle options = new Bundle();
                    startActivity(intent, options);
				}
			});
    		
    		ImageView ivtem_back=(ImageView)loop_kuan.findViewById(R.id.FrameLayout_order_backgound);
    		// Lowers the scroll offset by 10 pixels; a freshly inflated view starts at 0, so it
    		// ends at -10, drawing the avatar content 10 pixels lower inside its bounds.
    		ivtem_back.setScrollY(ivtem_back
    				.getScrollY() - 10);
    		
    		TextView order_num = (TextView)loop_kuan.findViewById(R.id.order_num);
    		order_num.setText(i+"");
    		ImageView FrameLayout_order_di = (ImageView)loop_kuan.findViewById(R.id.FrameLayout_order_di);
    		ImageView rand_order = (ImageView)loop_kuan.findViewById(R.id.rand_order);
    		// Position picks the styling: ranks 1 to 3 get their own background and a visible rank
    		// badge, and rank 1's badge is drawn 10 pixels higher; every later rank, e.g. the
    		// fifth user, gets the shared order_x background and shows its number text "5" instead
    		// of a badge.
    		if(i==1){
    			FrameLayout_order_di.setImageResource(R.drawable.order_1);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_1);
    			rand_order.setScrollY(rand_order
        				.getScrollY() + 10);
    		}else if(i==2){
    			FrameLayout_order_di.setImageResource(R.drawable.order_2);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_2);
    		}else if(i==3){
    			FrameLayout_order_di.setImageResource(R.drawable.order_3);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_3);
    		}else{
    			FrameLayout_order_di.setImageResource(R.drawable.order_x);
    			order_num.setVisibility(View.VISIBLE);
    		}
    		
    		// A nonzero getImg1 selects the remote image from getSbowImg1, with loading and error
    		// drawables; zero falls back to the bundled img1 drawable, and both are cropped to a
    		// circle.
    		if (user.getImg1() !=0) {
				Glide.with(view.getContext())
				.load(user.getSbowImg1())
				.placeholder(R.drawable.loading).error(R.drawable.error)
				.transform(new GlideCircleTransform(view.getContext()))
				.into(ivtem_back);
			}else{
				Glide.with(view.getContext())
				.load(R.drawable.img1)
				.transform(new GlideCircleTransform(view.getContext()))
				.into(ivtem_back);
			}  
    		TextView remen_nickname = (TextView)loop_kuan.findViewById(R.id.order_nickname);
    		remen_nickname.setText(user.getNickname());
    		TextView remen_age = (TextView)loop_kuan.findViewById(R.id.order_age);
    		// Values are shown with unit suffixes appended, e.g. age 25 shows as "25岁" and weight
    		// 50 as "50kg".
    		remen_age.setText(user.getAge()+"岁");
    		TextView remen_tizhong = (TextView)loop_kuan.findViewById(R.id.order_tizhong);
    		remen_tizhong.setText(user.getTizhong()+"kg");
    		TextView remen_shengao = (TextView)loop_kuan.findViewById(R.id.order_shengao);
    		remen_shengao.setText(user.getShengao()+"cm");
    		TextView order_value = (TextView)loop_kuan.findViewById(R.id.order_value);
    		order_value.setText("财富值："+ user.getFuzhu_order());
    		
        	addLoopLayout_1.addView(loop_kuan);
        	i++;
        	
    	}
	}
	/**
	 * Same row building as addData_day, but reads MyApplication.order_1_week and appends to
	 * addLoopLayout_2, so changes to row layout or rank styling must be made in both methods.
	 */
	public void addData_zhou() {
    	List<User> list_star = MyApplication.order_1_week;
    	
    	int i = 1;
    	 
    	for (final User user : list_star) {
    		View loop_kuan = View.inflate(vg_container.getContext(),R.layout.order_main_loop, null);
    		LinearLayout bg_ck = (LinearLayout)loop_kuan.findViewById(R.id.bg_ck);
    		bg_ck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(vg_container.getContext(),InfoActivity.class);
					intent.putExtra("s_u_id",user.getId()+"");
                    Bundle options = new Bundle();
                    startActivity(intent, options);
				}
			});
    		
    		ImageView ivtem_back=(ImageView)loop_kuan.findViewById(R.id.FrameLayout_order_backgound);
    		ivtem_back.setScrollY(ivtem_back
    				.getScrollY() - 10);
    		
    		TextView order_num = (TextView)loop_kuan.findViewById(R.id.order_num);
    		order_num.setText(i+"");
    		ImageView FrameLayout_order_di = (ImageView)loop_kuan.findViewById(R.id.FrameLayout_order_di);
    		ImageView rand_order = (ImageView)loop_kuan.findViewById(R.id.rand_order);
    		if(i==1){
    			FrameLayout_order_di.setImageResource(R.drawable.order_1);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_1);
    			rand_order.setScrollY(rand_order
        				.getScrollY() + 10);
    		}else if(i==2){
    			FrameLayout_order_di.setImageResource(R.drawable.order_2);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_2);
    		}else if(i==3){
    			FrameLayout_order_di.setImageResource(R.drawable.order_3);
    			rand_order.setVisibility(View.VISIBLE);
    			rand_order.setImageResource(R.drawable.rank_3);
    		}else{
    			FrameLayout_order_di.setImageResource(R.drawable.order_x);
    			order_num.setVisibility(View.VISIBLE);
    		}
    		
    		if (user.getImg1() !=0) {
				Glide.with(view.getContext())
				.load(user.getSbowImg1())
				.placeholder(R.drawable.loading).error(R.drawable.error)
				.transform(new GlideCircleTransform(view.getContext()))
				.into(ivtem_back);
			}else{
				Glide.with(view.getContext())
				.load(R.drawable.img1)
				.transform(new GlideCircleTransform(view.getContext()))
				.into(ivtem_back);
			}  
    		TextView remen_nickname = (TextView)loop_kuan.findViewById(R.id.order_nickname);
    		remen_nickname.setText(user.getNickname());
    		TextView remen_age = (TextView)loop_kuan.findViewById(R.id.order_age);
    		remen_age.setText(user.getAge()+"岁");
    		TextView remen_tizhong = (TextView)loop_kuan.findViewById(R.id.order_tizhong);
    		remen_tizhong.setText(user.getTizhong()+"kg");
    		TextView remen_shengao = (TextView)loop_kuan.findViewById(R.id.order_shengao);
    		remen_shengao.setText(user.getShengao()+"cm");
    		TextView order_value = (TextView)loop_kuan.findViewById(R.id.order_value);
    		order_value.setText("财富值："+ user.getFuzhu_order());
        	addLoopLayout_2.addView(loop_kuan);
        	i++;
        	
    	}
	}
	/**
	 * Counted up by the scroll view's touch listener once per move event.
	 */
	private int index = 0;
}
