/*
 * Builds the signed-in user's own profile page and keeps it current. onCreateView inflates the
 * layout, binds its widgets and wires each row and pay button to open another activity.
 * UpdataUIResume then repaints the shown data from the shared MyApplication.user. That repaint
 * runs on onResume and whenever the fragment is shown again after being hidden. It reads the view
 * fields, so it relies on onCreateView having run first.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.GlideCircleTransform;

@SuppressLint("ValidFragment")
public class MyFragment_My extends Fragment {

	private View view;
	private TextView diamond,my_name,my_id,my_dangci,pay_add_diamond,pay_add_vip;
	private static DialogCustom mDialog;
	private ImageView my_img,my_shenhe;
	private ViewGroup vg_container;
	private LayoutInflater lf_inflater;
	private LinearLayout set_ly,tixian_ly,xiangce_ly,shipin_ly,biaoqian_ly,guanzhu_ly,xinxi_ly;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.lf_inflater = inflater;
		this.vg_container = container;
		view = inflater.inflate(R.layout.main_my , vg_container, false);
		my_img = (ImageView) view.findViewById(R.id.my_img);
		my_shenhe =  (ImageView) view.findViewById(R.id.my_shenhe);
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_id = (TextView) view.findViewById(R.id.my_id);
		
		diamond = (TextView) view.findViewById(R.id.diamond);
		my_dangci = (TextView) view.findViewById(R.id.my_dangci);
		pay_add_diamond = (TextView) view.findViewById(R.id.pay_add_diamond);
		pay_add_vip = (TextView) view.findViewById(R.id.pay_add_vip);
		// This snapshot decides tixian_ly's visibility once per view creation; UpdataUIResume
		// never revisits that row.
		User user  = MyApplication.user;
		pay_add_diamond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Both pay buttons open PayActivity and differ only in the "type" extra: "diamond"
			    // here, "vip" below.
			    Intent i=new Intent(view.getContext(), PayActivity.class);
			    i.putExtra("type", "diamond");
                Bundle options = new Bundle();
                startActivity(i,options);
			}
		});
		pay_add_vip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(view.getContext(), PayActivity.class);
				i.putExtra("type", "vip");
                Bundle options = new Bundle();
                startActivity(i,options);
			}
		});
		
		tixian_ly = (LinearLayout) view.findViewById(R.id.tixian_ly);
		// Only sex 1 makes tixian_ly visible; any other value leaves the visibility the layout
		// declares.
		if (user.getSex() == 1) {
			tixian_ly.setVisibility(View.VISIBLE);
		}
		tixian_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent i=new Intent(view.getContext(), Activity_Tixian.class);
                startActivity(i);
			}
		});
		
		set_ly = (LinearLayout) view.findViewById(R.id.set_ly);
		set_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent i=new Intent(view.getContext(), Activity_Set.class);
                startActivity(i);
				
			}
		});
		
		xiangce_ly = (LinearLayout) view.findViewById(R.id.xiangce_ly);
		xiangce_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent i=new Intent(view.getContext(), Activity_XiangCe.class);
                startActivity(i);
				
			}
		});
		shipin_ly = (LinearLayout) view.findViewById(R.id.shipin_ly);
		shipin_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent i=new Intent(view.getContext(), Activity_Avi.class);
                startActivity(i);
				
			}
		});
		xinxi_ly = (LinearLayout) view.findViewById(R.id.xinxi_ly);
		xinxi_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(view.getContext(), Activity_Xinxi.class);
				startActivity(i);
				
			}
		});
		biaoqian_ly = (LinearLayout) view.findViewById(R.id.biaoqian_ly);
		biaoqian_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(view.getContext(), Activity_Qianming.class);
				startActivity(i);
				
			}
		});
		guanzhu_ly = (LinearLayout) view.findViewById(R.id.guanzhu_ly);
		guanzhu_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(view.getContext(), Activity_GuanzhuWo.class);
				startActivity(i);
				
			}
		});

		return view;
	}

	/**
	 * Calls IniReadMainData.getDataUser at most once per MyApplication.my_flashtime_limit
	 * milliseconds, then repaints every field from whatever MyApplication.user holds at that
	 * moment.
	 */
	public void UpdataUIResume(){
		long now = System.currentTimeMillis();
		try {
			// The comparison is strict. With a limit of 60000, a resume exactly 60000 ms after the
			// last refresh is skipped, and one at 60001 ms refreshes. The timestamp is stored
			// before the call, so if parseInt or the load throws, the exception is only printed
			// and nothing retries until the limit passes again.
			if(now - MyApplication.my_lasttime > MyApplication.my_flashtime_limit){//间隔1分钟
				MyApplication.my_lasttime = now;
				IniReadMainData.getDataUser(Integer.parseInt(MyApplication.u_id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		User user = MyApplication.user;
		// A nonzero getImg1 selects the remote image from getSbowImg1, with loading and error
		// placeholders. Zero falls back to the bundled img1 drawable. Both are cropped to a
		// circle.
		if(user.getImg1() !=0){
			Glide.with(view).load(user.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).transform(new GlideCircleTransform(view.getContext())).into(my_img);
		}else{
			Glide.with(view).load(R.drawable.img1).transform(new GlideCircleTransform(view.getContext())).into(my_img);
		}
		// my_shenhe shows only while status is 0; any other status hides it.
		if(user.getStatus()==0){
			my_shenhe.setVisibility(View.VISIBLE);
		}else{
			my_shenhe.setVisibility(View.GONE);
		}
		// Sex 1 hides the VIP button and shows the level line, whose per-minute price is looked up
		// in talk_Set by level; level 3, for example, shows talk_Set.get(3). Any other sex shows
		// the VIP button and hides the level line.
		if (user.getSex() == 1) {
			pay_add_vip.setVisibility(View.GONE);
			my_dangci.setText("评级："+user.getDangci()+"级   (视频"+MyApplication.talk_Set.get(user.getDangci())+getResources().getString(R.string.diamond)+"/分钟)");
			my_dangci.setVisibility(View.VISIBLE);
		}else{
			pay_add_vip.setVisibility(View.VISIBLE);
			my_dangci.setVisibility(View.GONE);
			Long nowtime = DateTimeUtil.getLongTimeSecond();
			// While vt is still ahead of nowtime, the button shows the remaining span. For
			// example, vt 5000 and nowtime 2000 give chazhi 3000, formatted by getStrTime.
			// Otherwise it shows the purchase text.
			if(user.getVt() > nowtime){
				long chazhi = user.getVt() - nowtime;
				pay_add_vip.setText("VIP:("+DateTimeUtil.getStrTime(chazhi)+")后到期");
			}else{
				pay_add_vip.setText("购买VIP打折券");
			}
		}

		my_name.setText(user.getNickname());
		my_id.setText("ID:"+user.getId());
		diamond.setText(user.getCost()+"");
	}

	@Override
	public void onResume() {
		System.out.println("--------------111111111111111----------onResume");
		super.onResume();
		UpdataUIResume();
	}

	@Override
	public void onHiddenChanged(boolean hidd) {
		super.onHiddenChanged(hidd);
		System.out.println("--------------onHiddenChanged----------hidd="+hidd);
		if(!hidd){
			UpdataUIResume();
		}
	}

}
