/*
 * Offers to greet up to three randomly picked users of the opposite sex whose Fz_rb field is
 * non-empty, showing each one's first image. The send button messages each picked user with a
 * greeting chosen by the current user's sex and records their ids in MyApplication.Hi_UserMap. It
 * then saves that id set and MyApplication.Hai_Time through SPUtils and closes without animation.
 * The first back press is swallowed, so back does not close the page.
 */
package com.quaratec;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.utils.SPUtils;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.Rand;

import java.util.ArrayList;
import java.util.List;

public class Activity_AutoSayHai extends AppCompatActivity {
	private Context context_my;
	private ImageView img_1,img_2,img_3;
	private TextView send_btn;
	private User user_1;
	private User user_2;
	private User user_3;

	/**
	 * Casts the app object; the page needs it for the chat config's user id and for sendMessage.
	 */
	public OpenDuoApplication application() {
		return (OpenDuoApplication) getApplication();
	}

	// 监听返回按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the first back event (repeat count 0) so the page stays open; repeat
		// events from a held key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下返回键时不关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autosayhai);
		// 禁止截屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		context_my= this;
		// 获取3张图片的ID
		img_1=(ImageView) findViewById(R.id.img_1);
		img_2=(ImageView) findViewById(R.id.img_2);
		img_3=(ImageView) findViewById(R.id.img_3);
		// 随机挑选最多3个异性且有该字段资料的用户
		List<User> list=new ArrayList<User>();
		for(User user : MyApplication.all_user.values()){
			// Skips users of the current user's own sex and those whose Fz_rb is null or empty.
			if(user.getSex()==MyApplication.user.getSex() || user.getFz_rb()==null || user.getFz_rb().length()==0){
				continue;
			}
			list.add(user);
		}
		if(list.size()>0){
			// Each pick removes its entry, so the three users differ; with fewer candidates the
			// later slots stay null and their images are not loaded. Example: 2 candidates fill
			// user_1 and user_2 only.
			int Rand_1=Rand.getRandom(list.size());
			user_1=list.get(Rand_1);
			list.remove(Rand_1);
			Glide.with(this).load(user_1.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).into(img_1);
		}
		if(list.size()>0){
			int Rand_2=Rand.getRandom(list.size());
			user_2=list.get(Rand_2);
			list.remove(Rand_2);
			Glide.with(this).load(user_2.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).into(img_2);
		}
		if(list.size()>0){
			int Rand_3=Rand.getRandom(list.size());
			user_3=list.get(Rand_3);
			list.remove(Rand_3);
			Glide.with(this).load(user_3.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).into(img_3);
		}
		// 获取打招呼按钮，并定义单击事件
		send_btn=(TextView) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String hi_str;
				// Sex 0 selects Man_Hi_Str, and any other value selects WoMan_Hi_Str.
				if(MyApplication.user.getSex()==0){
					hi_str=MyApplication.Man_Hi_Str;
				}else{
					hi_str=MyApplication.WoMan_Hi_Str;
				}
				String mUserId = application().config().getUserId();
				String mPeerId="";
				// Only non-null slots are messaged; myuserIdFormat turns each account id into the
				// peer id the chat layer uses, and the id goes into Hi_UserMap with itself as
				// value.
				if(user_1!=null){
					mPeerId = UserUtil.myuserIdFormat(user_1.getId());
					//登录采用的是userid即账号id，但与集成会话的userid不是同一样东西，在这里把我的userid进行简单的转换后变成会话用的userid。
					application().sendMessage(mUserId,mPeerId, hi_str);
					MyApplication.Hi_UserMap.put(""+user_1.getId(), ""+user_1.getId());
				}
				if(user_2!=null){
					mPeerId = UserUtil.myuserIdFormat(user_2.getId());
					//登录采用的是userid即账号id，但与集成会话的userid不是同一样东西，在这里把我的userid进行简单的转换后变成会话用的userid。
					application().sendMessage(mUserId,mPeerId, hi_str);
					MyApplication.Hi_UserMap.put(""+user_2.getId(), ""+user_2.getId());
				}
				if(user_3!=null){
					mPeerId = UserUtil.myuserIdFormat(user_3.getId());
					//登录采用的是userid即账号id，但与集成会话的userid不是同一样东西，在这里把我的userid进行简单的转换后变成会话用的userid。
					application().sendMessage(mUserId,mPeerId, hi_str);
					MyApplication.Hi_UserMap.put(""+user_3.getId(), ""+user_3.getId());
				}
				// 把打招呼的用户加入到缓存中
				String hi_ids="";
				// Joins every key in Hi_UserMap, including any already there before this page, in
				// the map's iteration order; keys 12 and 34 give "12,34".
				for(String key : MyApplication.Hi_UserMap.keySet()){
					if(hi_ids.length()==0){
						hi_ids=key;
					}else{
						hi_ids=hi_ids+","+key;
					}
				}
				SPUtils.saveHiData(hi_ids, "Hi_UserMap");
				SPUtils.saveHiData(MyApplication.Hai_Time, "Hai_Time");
				finishWindow();
			}
		});
	}

	public void finishWindow() {
		finish();
		// Zero for both animation resources makes the page close with no transition.
		overridePendingTransition(0,0);
	}

}
