/*
 * A search screen that sends the typed text to the server and lists the users it returns. The
 * search button posts the text as a signed form. The callback parses the "searchlist" array into
 * User beans, hands the list to IniReadMainData.iniPutSearch and then to iniWindowUiDate, which
 * rebuilds the rows. Tapping a row opens InfoActivity for that user, and both the back title and
 * the hardware back key close the screen.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.GPS;
import com.quaratec.tool.GlideCircleTransformWithBorder;
import com.quaratec.tool.NumTimeToCnUtil;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SearchActivity extends Activity {

	/**
	 * Being public and static, it can be read without an instance and keeps the creation time in
	 * milliseconds of the most recently created instance.
	 */
	public static long lasttimeget=0;
	private ScrollView scollView ;
	private LinearLayout list_loop;
	private TextView search_err,back_title;
	private EditText content_edittiext;
	private TextView search_btn;
	private DialogCustom mDialog;

	private  Context context_my;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_search);
		// FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		context_my=this;
		lasttimeget=System.currentTimeMillis();
		scollView = (ScrollView) this.findViewById(R.id.scollView);
		list_loop = (LinearLayout) this.findViewById(R.id.list_loop);
		search_err = (TextView) this.findViewById(R.id.search_err);
		back_title=(TextView)this.findViewById(R.id.back_title);
		content_edittiext=(EditText)this.findViewById(R.id.content_edittiext);
		search_btn=(TextView)this.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {
			// 监听器方法
			@Override
			public void onClick(View v) {
				String content=content_edittiext.getText().toString();
				// Only an empty field is refused here, so text made only of spaces is still sent.
				if(content.length()==0){
					showToast("搜索内容必须输入！");
				}else{
					Map<String,String> parpMap=new HashMap<String,String>();
					parpMap.put("content", content);
					String sign= WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
					parpMap.put("sign", sign);
					// As in the other requests, the session id rides in the URL and the signed
					// content goes in the body.
					String url= WebUrl.getUrlParp(null, "https://test.service.example/main/search.jsp", MyApplication.getSessionid(), "");
					OkhttpUtil.okHttpPost(url,parpMap, new CallBackUtil.CallBackString() {
						@Override
						@SuppressLint("WrongConstant")
						public void onFailure(Call call, Exception e) {
							Toast.makeText(SearchActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
						}
						@Override
						public void onResponse(String response) {
							JSONObject retMap = BOkHttpJson.parseDataToMap(response);
							//检查session是否过期
							if(!ErrorData.sessionOutTime(retMap)){
								MyApplication.iniUserUrl(retMap);
								// The same parsed list is first stored through iniPutSearch and
								// then drawn. The raw List casts let a List<Object> be passed
								// where a List<User> is declared.
								List<Object> userlist = BOkHttpJson.parseDataToBeanList(retMap, "searchlist",  User.class);
								IniReadMainData.iniPutSearch((List) userlist);
								iniWindowUiDate((List) userlist);
							}
							return;
						}
					});
				}
			}
		});
		back_title.setOnClickListener(new View.OnClickListener() {
			// 监听器方法
			@Override
			public void onClick(View v) {
		        finishWindow();
			}
		});
	}
	private void showToast(String text) {
        // Posting through runOnUiThread lets this helper be called from any thread.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
	    // Only the first event of a held back key closes the screen. Repeats, and every other key,
	    // go to the default handling.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
	        // 按下BACK，处理事件
	        finishWindow();
	    	return true;
	    }
	    else
	    {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	public void finishWindow(){
		finish();
	}
	
	/**
	 * Each call replaces the rows of list_loop with this list's. A null or empty list
	 * shows search_err instead of the list.
	 */
	public void iniWindowUiDate(List<User> list){
		list_loop.removeAllViews();
		if(list!=null&&list.size()>0){
			scollView.setVisibility(View.VISIBLE);
			search_err.setVisibility(View.GONE);
			for (User user : list) {
				View loop_kuan=View.inflate(this, R.layout.main_home_guanzhu_loop, null);
				LinearLayout guanzhu_backgound = (LinearLayout) loop_kuan.findViewById(R.id.guanzhu_backgound);
				ImageView ivtem_back=(ImageView)loop_kuan.findViewById(R.id.FrameLayout_guanzhu_backgound);
				TextView guanzhu_nickname = (TextView) loop_kuan.findViewById(R.id.guanzhu_nickname);
				TextView guanzhu_status = (TextView) loop_kuan.findViewById(R.id.guanzhu_status);
				TextView guanzhu_age = (TextView) loop_kuan.findViewById(R.id.guanzhu_age);
				TextView guanzhu_tizhong = (TextView) loop_kuan.findViewById(R.id.guanzhu_tizhong);
				TextView guanzhu_shengao = (TextView) loop_kuan.findViewById(R.id.guanzhu_shengao);
				TextView guanzhu_juli = (TextView) loop_kuan.findViewById(R.id.guanzhu_juli);
				TextView guanzhu_des = (TextView) loop_kuan.findViewById(R.id.guanzhu_des);
				// A non-zero img1 means the user has a picture, which is loaded from getSbowImg1
				// with loading and error drawables. Otherwise the bundled img1 drawable is used.
				// Both are cropped to a circle with a one-unit border.
				if(user.getImg1()!=0){
					Glide.with(this).load(user.getSbowImg1())
					.placeholder(R.drawable.loading)
					.error(R.drawable.error)
					.transform(new GlideCircleTransformWithBorder(this, 1, R.color.free_bg_color_50_trans))
					.into(ivtem_back);
				}else{
					Glide.with(this).load(R.drawable.img1)
					.transform(new GlideCircleTransformWithBorder(this, 1, R.color.free_bg_color_50_trans))
					.into(ivtem_back);
				}
				
				//点击打开用户详情
				guanzhu_backgound.setOnClickListener(new View.OnClickListener() {
					// 监听器方法
					@Override
					public void onClick(View v) {
						System.out.println("======================================="+v.getTag(v.getId()));
						Intent intent = new Intent(context_my,InfoActivity.class);
						// The user id is passed as a string extra named "s_u_id". The options
						// bundle is empty.
						intent.putExtra("s_u_id", user.getId()+"");
						Bundle options = new Bundle();
						startActivity(intent,options);
					}
				});

				
				long nowtime= DateTimeUtil.getLongTimeSecond();
		    	long lasttimelong=user.lasttimelong;
		    	// chazhi is the gap in seconds since the user's last activity, and it drives both
		    	// the status text and its colour.
		    	long chazhi=nowtime-lasttimelong;
		    	
				//时间,日期，分钟
		    	String show_status=NumTimeToCnUtil.getCnTime_M(chazhi);
		    	// At one hour or more the status badge turns grey. For example, now 10000 and last
		    	// 6000 give 4000, which reaches 3600. Each row is freshly inflated, so a grey
		    	// background never carries over to another user.
		    	if(chazhi>=3600){
		    		//显示灰色
		    		guanzhu_status.setBackgroundResource(R.drawable.bg_main_edittext_radius_grey);
		    	}
				//距离
				String juli=GPS.strGetDistance(MyApplication.x, MyApplication.y, 
						user.getX(),user.getY() );
				guanzhu_nickname.setText(user.getNickname());
				guanzhu_status.setText(show_status);
				guanzhu_age.setText(user.getAge()+"岁");
				guanzhu_tizhong.setText(user.getTizhong()+"kg");
				guanzhu_shengao.setText(user.getShengao()+"cm");
				guanzhu_juli.setText(juli);
				String des=user.getDes();
				// A null or empty description is replaced by a fixed default sentence.
				if(des==null||des.length()==0){
					des="这个家伙很懒，什么都没留下";
				}
				guanzhu_des.setText(des);
				list_loop.addView(loop_kuan);
			}
		}else{
			scollView.setVisibility(View.GONE);
			search_err.setVisibility(View.VISIBLE);
		}
	}
}
