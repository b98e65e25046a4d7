/*
 * Shows one member's profile, looked up in MyApplication.all_user by the "s_u_id" intent extra,
 * and lets the viewer chat, start a video call, follow or unfollow, or open a details page.
 * onCreate fills every section once: header images, stats, price or description, up to three video
 * thumbnails, up to eight album pictures and up to four tags. Album pictures and videos open only
 * while the viewer's VIP time is in the future; otherwise a prompt leads to PayActivity. Following
 * flips ifguanzhu and the button at once, then tijiaoGuanzhu posts to the server and restores both
 * on failure; MyApplication.guanZhu_main changes only after a success reply.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.dialog_photo.PhotoDialog;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.ButtonUtils;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.GlideCircleTransform;
import com.quaratec.tool.WebUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The activity keeps the viewed member in user_ed and u_id_ed, and the follow state in ifguanzhu;
 * click handlers, setGuanzhu and the network callback all read and write these fields.
 */
public class InfoActivity extends  FragmentActivity  {
	
	private Context macontext;
	private TextView back_info;
	private Button info_msg;
	private Button info_avi;
	private Button info_guanzhu;
	/**
	 * Holds the VIP prompt most recently built by clickImg or clickAvi. The prompt's own button
	 * reads this field to dismiss it, so the field must be assigned before the dialog is shown.
	 */
	private DialogCustom mDialog;
	
	/**
	 * Set to true in onCreate when the member is found in guanZhu_main, flipped by the follow
	 * button, and put back by tijiaoGuanzhu when a request fails; setGuanzhu draws the button from
	 * it.
	 */
	private boolean ifguanzhu=false;//默认未关注
	
	/**
	 * The viewed member's id as a string. It is compared with MyApplication.u_id to block acting
	 * on oneself, sent as the "s_u_id" extra and the "u_id_ed" request field, and parsed back to
	 * an int to look the member up in all_user.
	 */
	private String u_id_ed="";//被查看的会员id
	private User user_ed=null;//被查看的会员
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		// FLAG_SECURE makes the window secure, so the system blocks screenshots of it and keeps it
		// off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
		
		macontext=this;
		back_info=(TextView) findViewById(R.id.back_info);
		info_msg= (Button) findViewById(R.id.info_msg);
		info_avi= (Button) findViewById(R.id.info_avi);
		info_guanzhu=(Button) findViewById(R.id.info_guanzhu);
		
		// mianTabImg is applied to all three action buttons here. setGuanzhu applies it to the
		// follow button again after each icon change.
		MyApplication.mianTabImg(info_msg);
		MyApplication.mianTabImg(info_avi);
		MyApplication.mianTabImg(info_guanzhu);
		
		
		Intent intent=getIntent();
		// Integer.parseInt throws NumberFormatException when the extra is missing or not a number.
		// The lookup result is used with no null check, so the id must be present in all_user.
		String s_u_id=intent.getStringExtra("s_u_id");
		
		//查询获取当前的会员数据
		final User showuser= MyApplication.all_user.get(Integer.parseInt(s_u_id));
		
		//储存被查看的会员数据
		user_ed=showuser;
		// Later steps use this string form: self checks, intent extras and the follow request.
		u_id_ed=""+user_ed.getId();
		
		// A zero image value means the member has set no large picture, and the bundled img1 is
		// shown instead. The loading and error drawables show while a remote image is loading or
		// when it fails.
		ImageView info_img=(ImageView) findViewById(R.id.info_img);
		//判断是否设置大图，如果未设置显示默认大图
		if(showuser.getImg2()!=0)
			Glide.with(this)
			.load(showuser.getSbowImg2())
			.placeholder(R.drawable.loading)
			.error(R.drawable.error)
			.into(info_img);
		else
			Glide.with(this).load(R.drawable.img1).into(info_img);
		//创建圆形头像
		ImageView info_img_tx=(ImageView) findViewById(R.id.info_img_tx);
		// The avatar follows the same zero-means-unset rule. Both branches apply
		// GlideCircleTransform, so the default avatar is round as well.
		if(showuser.getImg1()!=0)
			Glide.with(this).load(showuser.getSbowImg1())
			.placeholder(R.drawable.loading)
			.error(R.drawable.error)
			.transform(new GlideCircleTransform(this)).into(info_img_tx);
		else
			Glide.with(this).load(R.drawable.img1).transform(new GlideCircleTransform(this)).into(info_img_tx);
		
		
		TextView remen_nickname=(TextView) findViewById(R.id.nickname);
		remen_nickname.setText(showuser.getNickname());
		
		TextView show_u_id=(TextView) findViewById(R.id.u_id);
		show_u_id.setText("ID:"+showuser.getId());
		
		// Sex 0 shows the ♂ sign and any other value shows ♀. For example, sex 0 and age 25 give
		// "♂25岁".
		String show_sex_age;
		if(showuser.getSex()==0)
			show_sex_age="♂"+showuser.getAge()+"岁"; 
		else
			show_sex_age="♀"+showuser.getAge()+"岁"; 
		TextView remen_age=(TextView) findViewById(R.id.age);
		remen_age.setText(show_sex_age);
		
		TextView remen_tizhong=(TextView) findViewById(R.id.tizhong);
		remen_tizhong.setText(showuser.getTizhong()+"kg");
		
		TextView remen_shengao=(TextView) findViewById(R.id.shengao);
		remen_shengao.setText(showuser.getShengao()+"cm");
		
		TextView shoufei=(TextView) findViewById(R.id.shoufei);
		//女用户显示视频价格，否则显示简介
		if(showuser.getSex()==1)
			shoufei.setText("视频："+String.valueOf(MyApplication.talk_Set.get(showuser.getDangci()))+getResources().getString(R.string.diamond)+"/分钟");
		else
		{
			String des=showuser.getDes();
			// A null or empty description is replaced with the fixed fallback text, so the view
			// never shows blank.
			if(des==null || des.length()==0)
				des="这个家伙很懒，什么都没留下";
			shoufei.setText(des);
		}
		
		//视频列表
		List<String> list_av=showuser.getSbowAviList();
		// Thumbnails are read from this list by the same index as list_av, but only list_av's size
		// is checked. This list must therefore have at least as many entries as the slots that get
		// filled.
		List<String> list_aviimg=showuser.getSbowAviImgList();
		
		
		FrameLayout shipin_b_1=(FrameLayout) findViewById(R.id.shipin_b_1);
		FrameLayout shipin_b_2=(FrameLayout) findViewById(R.id.shipin_b_2);
		FrameLayout shipin_b_3=(FrameLayout) findViewById(R.id.shipin_b_3);
		
		ImageView shipin_1=(ImageView) findViewById(R.id.shipin_1);
		ImageView shipin_2=(ImageView) findViewById(R.id.shipin_2);
		ImageView shipin_3=(ImageView) findViewById(R.id.shipin_3);
		
		//视频点击区域
		ImageView shipin_z_1=(ImageView) findViewById(R.id.shipin_z_1);
		ImageView shipin_z_2=(ImageView) findViewById(R.id.shipin_z_2);
		ImageView shipin_z_3=(ImageView) findViewById(R.id.shipin_z_3);
		
		// With no videos, all three frames are hidden and the container is shrunk.
		// LayoutParams.height is in pixels, so 60 is a raw pixel height.
		if(list_av.size()==0)
		{
			LinearLayout container_shipin=(LinearLayout) findViewById(R.id.container_shipin);
			
			//隐藏组件
			shipin_b_1.setVisibility(View.GONE);
			shipin_b_2.setVisibility(View.GONE);
			shipin_b_3.setVisibility(View.GONE);
			
			//修改高度
			ViewGroup.LayoutParams lp=container_shipin.getLayoutParams();
			lp.height = 60;
			container_shipin.setLayoutParams(lp);
		}
		else
		{
			shipin_b_1.setVisibility(View.VISIBLE);
			shipin_b_2.setVisibility(View.VISIBLE);
			shipin_b_3.setVisibility(View.VISIBLE);
			
			// The three size checks cannot overlap, so exactly one of them runs. Each fills as
			// many slots as there are videos and hides the rest. With five videos the last check
			// matches and only the first three show.
			if(list_av.size()==1)
			{
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
				shipin_b_2.setVisibility(View.GONE);
				shipin_b_3.setVisibility(View.GONE);
			}
			
			if(list_av.size()==2)
			{
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
				Glide.with(this).load(list_aviimg.get(1)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_2);
				
				shipin_b_3.setVisibility(View.GONE);
			}
			
			if(list_av.size()>=3)
			{
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
				Glide.with(this).load(list_aviimg.get(1)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_2);
				Glide.with(this).load(list_aviimg.get(2)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_3);
			}
			
			
		}
		
		// The three click areas always get listeners, whatever the video count. clickAvi reads the
		// video list at index 0, 1 or 2, and List.get needs that index to be below the list's
		// size.
		shipin_z_1.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickAvi(0);
            }  
        });
		
		shipin_z_2.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickAvi(1);
            }  
        });
		
		shipin_z_3.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickAvi(2);
            }  
        });
		
		
		//相册列表
		List<String> list_xc=showuser.getSbowXiangceList();
		ImageView xiangce_1=(ImageView) findViewById(R.id.xiangce_1);
		ImageView xiangce_2=(ImageView) findViewById(R.id.xiangce_2);
		ImageView xiangce_3=(ImageView) findViewById(R.id.xiangce_3);
		ImageView xiangce_4=(ImageView) findViewById(R.id.xiangce_4);
		ImageView xiangce_5=(ImageView) findViewById(R.id.xiangce_5);
		ImageView xiangce_6=(ImageView) findViewById(R.id.xiangce_6);
		ImageView xiangce_7=(ImageView) findViewById(R.id.xiangce_7);
		ImageView xiangce_8=(ImageView) findViewById(R.id.xiangce_8);
		
		//当其没有图片的时候，隐藏相册并把高度设为60
		if(list_xc.size()==0)
		{
			LinearLayout container_xingce1=(LinearLayout) findViewById(R.id.container_xingce1);
			container_xingce1.setVisibility(View.GONE);
			// Row containers are set to GONE and each picture to INVISIBLE, so no image view is
			// left visible inside a hidden row.
			xiangce_1.setVisibility(View.INVISIBLE);
			xiangce_2.setVisibility(View.INVISIBLE);
			xiangce_3.setVisibility(View.INVISIBLE);
			xiangce_4.setVisibility(View.INVISIBLE);
			
			LinearLayout container_xingce2=(LinearLayout) findViewById(R.id.container_xingce2);
			container_xingce2.setVisibility(View.GONE);
			xiangce_5.setVisibility(View.INVISIBLE);
			xiangce_6.setVisibility(View.INVISIBLE);
			xiangce_7.setVisibility(View.INVISIBLE);
			xiangce_8.setVisibility(View.INVISIBLE);
			
			LinearLayout container_xingce=(LinearLayout) findViewById(R.id.container_xingce);
			//修改高度
			ViewGroup.LayoutParams lp=container_xingce.getLayoutParams();
			lp.height = 60;
			container_xingce.setLayoutParams(lp);
			
		}//当其有1-4张图片时，只显示第一行，高度设为260
		else if(list_xc.size()<=4)
		{
			xiangce_1.setVisibility(View.VISIBLE);
			xiangce_2.setVisibility(View.VISIBLE);
			xiangce_3.setVisibility(View.VISIBLE);
			xiangce_4.setVisibility(View.VISIBLE);
			
			
			// In every album branch only the first picture loads sharp. Every later picture gets
			// BlurTransformation with radius 15, whatever the viewer's VIP status. clickImg passes
			// the unblurred URLs to PhotoDialog only for VIP viewers.
			if(list_xc.size()==1)
			{
				Glide.with(this)
				.load(list_xc.get(0))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error).into(xiangce_1);
				xiangce_2.setVisibility(View.INVISIBLE);
				xiangce_3.setVisibility(View.INVISIBLE);
				xiangce_4.setVisibility(View.INVISIBLE);
				
			}
			if(list_xc.size()==2)
			{
				Glide.with(this)
				.load(list_xc.get(0))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error).into(xiangce_1);
				
				// The blur is applied through RequestOptions.bitmapTransform, so it runs on the
				// decoded bitmap before the picture appears in the view.
				Glide.with(this)
				.load(list_xc.get(1))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_2);
				
				xiangce_3.setVisibility(View.INVISIBLE);
				xiangce_4.setVisibility(View.INVISIBLE);
			}
			
			if(list_xc.size()==3)
			{
				Glide.with(this)
				.load(list_xc.get(0))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error).into(xiangce_1);
				
				Glide.with(this)
				.load(list_xc.get(1))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_2);
				
				Glide.with(this)
				.load(list_xc.get(2))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_3);
				
				xiangce_4.setVisibility(View.INVISIBLE);
			}
			
			if(list_xc.size()==4)
			{
				Glide.with(this)
				.load(list_xc.get(0))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error).into(xiangce_1);
				
				Glide.with(this)
				.load(list_xc.get(1))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_2);
				
				Glide.with(this)
				.load(list_xc.get(2))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_3);
				
				Glide.with(this)
				.load(list_xc.get(3))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_4);
				
			}
			
			// In the one-to-four case the second row is hidden, and its pictures are made
			// invisible to match.
			LinearLayout container_xingce=(LinearLayout) findViewById(R.id.container_xingce);
			//修改高度
			ViewGroup.LayoutParams lp=container_xingce.getLayoutParams();
			lp.height = 260;
			container_xingce.setLayoutParams(lp);
			
			LinearLayout container_xingce2=(LinearLayout) findViewById(R.id.container_xingce2);
			container_xingce2.setVisibility(View.GONE);
			xiangce_5.setVisibility(View.INVISIBLE);
			xiangce_6.setVisibility(View.INVISIBLE);
			xiangce_7.setVisibility(View.INVISIBLE);
			xiangce_8.setVisibility(View.INVISIBLE);
		}
		else//当其有大于4张图片时，显示两行
		{
			xiangce_1.setVisibility(View.VISIBLE);
			xiangce_2.setVisibility(View.VISIBLE);
			xiangce_3.setVisibility(View.VISIBLE);
			xiangce_4.setVisibility(View.VISIBLE);
			xiangce_5.setVisibility(View.VISIBLE);
			xiangce_6.setVisibility(View.VISIBLE);
			xiangce_7.setVisibility(View.VISIBLE);
			xiangce_8.setVisibility(View.VISIBLE);
			
			
			Glide.with(this)
			.load(list_xc.get(0))
			.placeholder(R.drawable.loading)
			.error(R.drawable.error).into(xiangce_1);
			
			Glide.with(this)
			.load(list_xc.get(1))
			.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
			.placeholder(R.drawable.loading)
			.error(R.drawable.error)
			.into(xiangce_2);
			
			Glide.with(this)
			.load(list_xc.get(2))
			.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
			.placeholder(R.drawable.loading)
			.error(R.drawable.error)
			.into(xiangce_3);
			
			Glide.with(this)
			.load(list_xc.get(3))
			.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
			.placeholder(R.drawable.loading)
			.error(R.drawable.error)
			.into(xiangce_4);
			
			if(list_xc.size()==5)
			{
				Glide.with(this)
				.load(list_xc.get(4))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_5);
				
				xiangce_6.setVisibility(View.INVISIBLE);
				xiangce_7.setVisibility(View.INVISIBLE);
				xiangce_8.setVisibility(View.INVISIBLE);
			}
			if(list_xc.size()==6)
			{
				Glide.with(this)
				.load(list_xc.get(4))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_5);
				
				Glide.with(this)
				.load(list_xc.get(5))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_6);
				
				xiangce_7.setVisibility(View.INVISIBLE);
				xiangce_8.setVisibility(View.INVISIBLE);
			}
			
			if(list_xc.size()==7)
			{
				Glide.with(this)
				.load(list_xc.get(4))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_5);
				
				Glide.with(this)
				.load(list_xc.get(5))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_6);
				
				Glide.with(this)
				.load(list_xc.get(6))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_7);
				
				xiangce_8.setVisibility(View.INVISIBLE);
			}
			
			if(list_xc.size()>=8)
			{
				Glide.with(this)
				.load(list_xc.get(4))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_5);
				
				Glide.with(this)
				.load(list_xc.get(5))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_6);
				
				Glide.with(this)
				.load(list_xc.get(6))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_7);
				
				Glide.with(this)
				.load(list_xc.get(7))
				.apply(RequestOptions.bitmapTransform(new BlurTransformation(15)))
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(xiangce_8);
				
			}
			
			
		}
		
		List<String> list_qm=showuser.getSbowQianmingList();
		TextView biaoqian_1=(TextView) findViewById(R.id.qianming_1);
		TextView biaoqian_2=(TextView) findViewById(R.id.qianming_2);
		TextView biaoqian_3=(TextView) findViewById(R.id.qianming_3);
		TextView biaoqian_4=(TextView) findViewById(R.id.qianming_4);
		
		// Tags follow the video scheme. None collapses the tag layout to 60 px; otherwise one to
		// four labels are filled, unused ones are GONE, and any tags past four are dropped.
		if(list_qm.size()==0)
		{
			LinearLayout qianming_ly=(LinearLayout) findViewById(R.id.qianming_ly);
			
			//修改组件
			biaoqian_1.setVisibility(View.GONE);
			biaoqian_2.setVisibility(View.GONE);
			biaoqian_3.setVisibility(View.GONE);
			biaoqian_4.setVisibility(View.GONE);
			
			//修改高度
			ViewGroup.LayoutParams lp=qianming_ly.getLayoutParams();
			lp.height = 60;
			qianming_ly.setLayoutParams(lp);
		}
		else
		{
			biaoqian_1.setVisibility(View.VISIBLE);
			biaoqian_2.setVisibility(View.VISIBLE);
			biaoqian_3.setVisibility(View.VISIBLE);
			biaoqian_4.setVisibility(View.VISIBLE);
			
			if(list_qm.size()==1)
			{
				biaoqian_1.setText(list_qm.get(0));
				
				biaoqian_2.setVisibility(View.GONE);
				biaoqian_3.setVisibility(View.GONE);
				biaoqian_4.setVisibility(View.GONE);
			}
			
			if(list_qm.size()==2)
			{
				biaoqian_1.setText(list_qm.get(0));
				biaoqian_2.setText(list_qm.get(1));
				
				biaoqian_3.setVisibility(View.GONE);
				biaoqian_4.setVisibility(View.GONE);
			}
			
			if(list_qm.size()==3)
			{
				biaoqian_1.setText(list_qm.get(0));
				biaoqian_2.setText(list_qm.get(1));
				biaoqian_3.setText(list_qm.get(2));
				
				biaoqian_4.setVisibility(View.GONE);
			}
			
			if(list_qm.size()>=4)
			{
				biaoqian_1.setText(list_qm.get(0));
				biaoqian_2.setText(list_qm.get(1));
				biaoqian_3.setText(list_qm.get(2));
				biaoqian_4.setText(list_qm.get(3));
			}
		}
		
		
		//判断是否在关注列表里面
		for(User user : MyApplication.guanZhu_main)
		{
			if(user.getId()==showuser.getId())
			{
				ifguanzhu=true;
				setGuanzhu();
				break;
			}
		}
		
		//点击返回按钮，结束本页面
		back_info.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	// finish() closes only this page; control returns to whatever activity started it.
            	InfoActivity.this.finish();
            }  
        });
		
		// Each album view passes its fixed slot index, 0 to 7, to clickImg. PhotoDialog then opens
		// on that picture within the member's full album list.
		xiangce_1.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	
            	clickImg(0);
            }  
        });
		
		xiangce_2.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	
            	clickImg(1);
            }  
        });
		
		xiangce_3.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	
            	clickImg(2);
            }  
        });
		
		xiangce_4.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickImg(3);
            }  
        });
		
		xiangce_5.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	
            	clickImg(4);
            }  
        });
		
		xiangce_6.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	
            	clickImg(5);
            }  
        });
		
		xiangce_7.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickImg(6);
            }  
        });
		
		xiangce_8.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	clickImg(7);
            }  
        });
		
		//消息按钮
		info_msg.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	// A click does nothing when ButtonUtils.isFastDoubleClick() returns true. Every
            	// action button and the details link use this check.
            	if (ButtonUtils.isFastDoubleClick()) {
            		// 重复点击时忽略
            	} else {
            		//防止和自己聊天
            		if(u_id_ed.equals(MyApplication.u_id))
        				Toast.makeText(InfoActivity.this, "不能和自己进行聊天", Toast.LENGTH_SHORT).show();
            		else
            		{
            			// Chat opens only when the viewer's own status is 1; any other status
            			// shows the rejection toast. MessageActivity gets the member's id under
            			// the same "s_u_id" key this page reads.
            			if (MyApplication.user.getStatus()==1) {
            				Intent intent =new Intent(macontext,MessageActivity.class);
            				
            				intent.putExtra("s_u_id", u_id_ed);
            				Bundle bundle=new Bundle();
        					startActivity(intent,bundle);//开始
                		} else {
            				Toast.makeText(InfoActivity.this, "审核未通过，不能私聊", Toast.LENGTH_SHORT).show();
                		}
        			}
            	}
				
            }  
        });
		
		//视频按钮
		info_avi.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	 if (ButtonUtils.isFastDoubleClick()) {
            		 // 重复点击时忽略
            	 } else {
            		if(u_id_ed.equals(MyApplication.u_id))
        				Toast.makeText(InfoActivity.this, "不能和自己进行视频", Toast.LENGTH_SHORT).show();
            		else
            		{
						// Video calls need the same status 1. tongHua runs twice in a row, first
						// with "0" and then with the member's id.
						if (MyApplication.user.getStatus()==1) {
							MyApplication.shipin.tongHua("0");
							MyApplication.shipin.tongHua(u_id_ed);
						} else {
							Toast.makeText(InfoActivity.this, "审核未通过，不能视频", Toast.LENGTH_SHORT).show();
						}
            		}
        			
				 }
            }  
        });
		
		//关注按钮
		info_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	if (ButtonUtils.isFastDoubleClick()) {
            		// 重复点击时忽略
            	} else {
            		//防止和自己关注
            		if(u_id_ed.equals(MyApplication.u_id))
        				Toast.makeText(InfoActivity.this, "不能加自己关注", Toast.LENGTH_SHORT).show();
            		else
            		{
            			
            			System.out.println("===========xxxxxxxxxxxxxxxxxxxxx");
                		// The button flips before the request is sent, while
                		// MyApplication.guanZhu_main changes only in onResponse after a ret other
                		// than "0"; onFailure and a "0" ret flip ifguanzhu and the button back.
                		ifguanzhu=!ifguanzhu;
                		setGuanzhu();
                		
                		// The value just flipped picks the request: type 0 asks to follow and type
                		// 1 asks to unfollow. The same type later tells the callbacks which state
                		// to restore.
                		if(ifguanzhu)//用户选择关注,添加关注
                			tijiaoGuanzhu(0);
                		else//用户选择取消关注,取消关注
                			tijiaoGuanzhu(1);
        			}
            		
            	}
            	
            	
            }  
        });
		
		//信息
		TextView xinxi=(TextView) findViewById(R.id.xinxi);
		xinxi.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	if (ButtonUtils.isFastDoubleClick()) {
            		// 重复点击时忽略
            	} else {
            		// The details page gets the same "s_u_id" extra. overridePendingTransition(0,
            		// 0) turns off the switch animation.
            		Intent intent =new Intent(macontext,InfoGerenxinxiActivity.class);
                	
                	intent.putExtra("s_u_id", u_id_ed);
                	Bundle bundle=new Bundle();
    				
    				startActivity(intent,bundle);//开始  
    				
    				InfoActivity.this.overridePendingTransition(0, 0);
            	}
            	
            }  
        });
	    
	}
	
	/**
	  * 单击展示图片
	  * */
	public void clickImg (int postion)//点击展示图片
	{
	  // Album pictures open only while the viewer's vt is greater than the current time in
	  // seconds. With vt equal to now, the VIP prompt shows instead.
	  if (ButtonUtils.isFastDoubleClick()) {
		 // 重复点击时忽略
  	  } else {
			//非VIP用户弹出提示
			Long nowtime= DateTimeUtil.getLongTimeSecond();
			if(MyApplication.user.getVt()>nowtime)
			{
				  Bundle bundle = new Bundle();  
		          // The cast needs getSbowXiangceList to return an ArrayList at run time; any
		          // other List type throws ClassCastException. The Bundle keys "currentPostion"
		          // and "imageData" are what PhotoDialog receives.
		          ArrayList<String> imageData = new ArrayList<>(); 
		          bundle.putInt("currentPostion", postion);  
		          bundle.putStringArrayList("imageData", (ArrayList<String>) user_ed.getSbowXiangceList());  
		  
		          PhotoDialog photoDialog = new PhotoDialog();  
		          photoDialog.setArguments(bundle);  
		          photoDialog.show(getSupportFragmentManager(), "");
			}
			else
			{
				// The prompt is tied to whichever activity MyActivityManager reports as current.
				// Its button opens PayActivity with type "vip", then dismisses the prompt through
				// the mDialog field.
				mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "只有成为VIP之后才能免费查看！", "成为VIP", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//去开通VIP
						Intent intent =new Intent(MyActivityManager.getInstance().getCurrentActivity(),PayActivity.class);
						intent.putExtra("type", "vip");
						Bundle bundle=new Bundle();
						
						startActivity(intent,bundle);//开始	
						mDialog.dismiss();
					}
				});
				mDialog.setCanotBackPress();
				mDialog.setCanceledOnTouchOutside(false); // 点击外部不可dismiss
				mDialog.show();
			}
        }
	}
	
	/**
	  * 单击视频
	  * */
	public void clickAvi (int postion)//点击展示视频图
	{
		// This method uses the same VIP test as clickImg, with vt strictly greater than now. A VIP
		// viewer plays the video URL at postion through PictureSelector's external video player.
		if (ButtonUtils.isFastDoubleClick()) {
			// 重复点击时忽略
  	   } else {
		  //非VIP用户弹出提示
		  Long nowtime=DateTimeUtil.getLongTimeSecond();
		  if(MyApplication.user.getVt()> nowtime)
		  {
			  PictureSelector.create(InfoActivity.this).externalPictureVideo(user_ed.getSbowAviList().get(postion));
		  }
		  else
		  {
			  // The VIP prompt is built the same way as in clickImg and stored in the same mDialog
			  // field. If one prompt replaces another in that field, the older one's button
			  // dismisses the newer dialog.
			  mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "只有成为VIP之后才能免费查看！", "成为VIP", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//去开通VIP
						Intent intent =new Intent(MyActivityManager.getInstance().getCurrentActivity(),PayActivity.class);
						intent.putExtra("type", "vip");

						Bundle bundle=new Bundle();


						startActivity(intent,bundle);//开始

						mDialog.dismiss();
					}
				});
				mDialog.setCanotBackPress();
				mDialog.setCanceledOnTouchOutside(false); // 点击外部不可dismiss
				mDialog.show();
		  }
		   
		}
			
	}
	//设置是否显示
	public void setGuanzhu()
	{
		
		// The icon is placed as the top compound drawable and the label set to match ifguanzhu.
		// The button's look always mirrors this field and never the server state.
		if(ifguanzhu)
		{
		
			Drawable drawable = getResources().getDrawable(R.drawable.status_focus);
    		info_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    		info_guanzhu.setText("已关注");
		}
		else
		{
			Drawable drawable = getResources().getDrawable(R.drawable.status_unfocus);
    		info_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    		info_guanzhu.setText("关注");
		}
		
		// Called after every icon change because the button's drawable has just been replaced.
		MyApplication.mianTabImg(info_guanzhu);
	}
	//提交关注
	public void tijiaoGuanzhu(final int type)
	{
        // The request body carries only u_id_ed and sign. The sign is computed over the map before
        // "sign" is added, so the signature does not cover itself; reordering these two steps
        // would change the signed content.
        Map<String, String> parpMap = new HashMap<String, String>();  
        parpMap.put("u_id_ed",u_id_ed);
        
        String sign=WebUrl.getUrlParpSign(parpMap,MyApplication.getMD5_key());
        parpMap.put("sign",sign);
        
        String url="";
        // Type 0 posts to the add endpoint and any other type to the delete endpoint. Both pass
        // the session id through getUrlParp.
        if(type==0)
        	url=WebUrl.getUrlParp(null,"https://server.example/guanzhu/add.jsp",MyApplication.getSessionid(),"");
        else
        	url=WebUrl.getUrlParp(null,"https://server.example/guanzhu/del.jsp",MyApplication.getSessionid(),"");
        
        OkhttpUtil.okHttpPost(url,parpMap,new CallBackUtil.CallBackString() {  
            @SuppressLint("WrongConstant")
			@Override  
            public void onFailure(Call call, Exception e) {  
            	Toast toast=Toast.makeText(InfoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG);
            	toast.show();
            	// The state is restored from type rather than toggled again. A failed follow (type
            	// 0) sets ifguanzhu back to false, and a failed unfollow (type 1) sets it back to
            	// true.
            	ifguanzhu = type != 0;
            	setGuanzhu();
            }  
  
            
            @Override  
            public void onResponse(String response) {
                JSONObject retMap = BOkHttpJson.parseDataToMap(response);// 获取成功后返回的Map信息数据 
                
                // The reply is handled only when ErrorData.sessionOutTime returns false; otherwise
                // nothing here runs. iniUserUrl receives every such reply before its OP_KEY is
                // checked.
                if(ErrorData.sessionOutTime(retMap)==false)
                {
                	MyApplication.iniUserUrl(retMap);
                	
                	String keyfanhui=BOkHttpJson.parseDataToStr(retMap,"OP_KEY");
    				
    				// A reply whose OP_KEY matches neither follow key is shown raw as a toast, and
    				// the button keeps its flipped state.
    				if(keyfanhui.equals(MyApplication.OP_KEY_guanzhu_add) || keyfanhui.equals(MyApplication.OP_KEY_guanzhu_del))
    				{
    					String ret=BOkHttpJson.parseDataToStr(retMap,"ret");
    					
    					// A ret of "0" counts as failure, shows the server's msg and restores the
    					// button; any other
    					// value counts as success, and the returned OP_KEY, not the local type,
    					// decides whether the member is added to or removed from guanZhu_main.
    					if(ret.equals("0"))
    					{
    						String msg=BOkHttpJson.parseDataToStr(retMap,"msg");
    						Toast.makeText(InfoActivity.this, msg, Toast.LENGTH_SHORT).show();
    						// A "0" ret restores the button the same way as a network failure,
    						// then shows the server's msg.
    						ifguanzhu = type != 0;
    						setGuanzhu();
    					}
    					else{
    						//添加/移除关注对象
            				if(keyfanhui.equals(MyApplication.OP_KEY_guanzhu_add))
            					MyApplication.guanZhu_main.add(MyApplication.all_user.get(Integer.parseInt(u_id_ed)));
            				else
            					MyApplication.guanZhu_main.remove(MyApplication.all_user.get(Integer.parseInt(u_id_ed)));
            				
            				// Called with no null check, so the home follow fragment must already
            				// exist when a follow change succeeds.
            				MyApplication.myFragment_Home_Guanzhu.onRefresh();
            				
    					}
    					
    				}
    				else
        				 Toast.makeText(InfoActivity.this, response, Toast.LENGTH_SHORT).show();
                	
                }
                
                
                
            }  
        });  
        
		
	}
	
	
	public void Image2pic(ImageView iv)
	{
		// LayerDrawable draws its layers in array order, so the video icon in layer 1 is painted
		// over the view's current drawable in layer 0.
		Resources r = getResources();
		Drawable[] layers = new Drawable[2];
		layers[0] = iv.getDrawable();
		layers[1] = r.getDrawable(R.drawable.video);
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		iv.setImageDrawable(layerDrawable);
	}
	
	
}
