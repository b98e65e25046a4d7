/*
 * Edits the user's video beauty settings: one on/off switch and four sliders, loaded from
 * MyApplication.user when the screen opens. Every toggle or slider move writes into isOpen or a
 * Val_ field and calls shiyongBeauty, which passes them as BeautyOptions to
 * MyApplication.openDuoApplication.iniBeauty so the effect changes at once. The save button posts
 * the same values with a signature and closes the screen only when the server answers with
 * OP_KEY_beauty.
 */
package com.quaratec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustomNickname;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import io.agora.rtc.video.BeautyOptions;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_Beauty extends Activity {
	
	private static DialogCustomNickname mDialog;
	
	private ImageView back_beauty;
	
	private boolean isOpen = true;
	/**
	 * Val_0 holds the raw position of seekBar_0, while Val_1 to Val_3 hold the other sliders
	 * divided by 100. These starting values are replaced from the user in onCreate.
	 */
	private int Val_0 = 1;
	private float Val_1 = 0.7f; //(0~1.0) 美白程度
	private float Val_2 = 0.5f; //(0~1.0) 磨皮程度
	private float Val_3 = 0.1f; //(0~1.0) 红润程度
	
	
	private ImageView ifopen;
	
	private SeekBar seekBar_0;
	private SeekBar seekBar_1;
	private SeekBar seekBar_2;
	private SeekBar seekBar_3;
	
	
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my_beauty);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		user = MyApplication.user;
		
		ifopen = (ImageView) findViewById(R.id.ifopen);
		
		back_beauty = (ImageView) findViewById(R.id.back_beauty);
		seekBar_0 = (SeekBar) findViewById(R.id.seekBar_0);
		seekBar_1 = (SeekBar) findViewById(R.id.seekBar_1);
		seekBar_2 = (SeekBar) findViewById(R.id.seekBar_2);
		seekBar_3 = (SeekBar) findViewById(R.id.seekBar_3);
		
		// An ifbeauty of 0 means off, and any other value means on.
		isOpen = (user.getIfbeauty())==0?false:true;
		Val_0 = user.getMingan();
		Val_1 = user.getLightening();
		Val_2 = user.getSmoothness();
		Val_3 = user.getRedness();
		
		if(isOpen){
			ifopen.setImageResource(R.drawable.set_up_open);
		}else{
			ifopen.setImageResource(R.drawable.set_up_close);
		}
		
		// Progress is set before the listeners are attached, so opening the screen does not call
		// shiyongBeauty. Fractions are scaled by 100 and truncated by the int cast, so 0.7 becomes
		// 70.
		seekBar_0.setProgress(Val_0);
		seekBar_1.setProgress((int) (Val_1*100));
		seekBar_2.setProgress((int) (Val_2*100));
		seekBar_3.setProgress((int) (Val_3*100));
		
		ifopen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOpen){
					isOpen = false;
					ifopen.setImageResource(R.drawable.set_up_close);
				}else{
					isOpen = true;
					ifopen.setImageResource(R.drawable.set_up_open);
				}
				shiyongBeauty();
			}
		});
		
		seekBar_0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Val_0 = progress;
				shiyongBeauty();
			}
		});
		
		
		seekBar_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A position of 70 gives 0.7f. Each move is applied at once, but nothing is stored
				// on the server until save is pressed.
				Val_1 = progress / 100.0f;
				shiyongBeauty();
			}
		});
		
		
		seekBar_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Val_2 = progress / 100.0f;
				shiyongBeauty();
			}
		});
		
		
		seekBar_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Val_3 = progress / 100.0f;
				shiyongBeauty();
			}
		});
		
		
		back_beauty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		save_buttom = (Button) findViewById(R.id.save_buttom);
		
		save_buttom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String ,String> parpMap = new HashMap<>();
				// Values are sent through string concatenation, so 0.7 is sent as "0.7". The sign
				// is computed over these five entries before sign itself is added.
				parpMap.put("ifbeauty", isOpen?"1":"0");
				parpMap.put("mingan", "" + Val_0);
				parpMap.put("lightening", "" +Val_1 );
				parpMap.put("smoothness", ""+Val_2 );
				parpMap.put("redness", ""+ Val_3);
				String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
				
				parpMap.put("sign", sign);
				
				String url = WebUrl.getUrlParp(null, "https://test.vendor.example/user/savebeauty.jsp", MyApplication.getSessionid(), "");
				
				OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
					@Override
					public void onFailure(Call call, Exception e) {
						Toast.makeText(Activity_Beauty.this, "网络异常，请稍后再试",Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(String response) {
						
						JSONObject retMap = BOkHttpJson.parseDataToMap(response);

						boolean ifout = ErrorData.sessionOutTime(retMap);
						
						if(!ifout){
							MyApplication.iniUserUrl(retMap);
							
							String keyfanhui = BOkHttpJson.parseDataToStr(retMap, "OP_KEY");
					
							// Only a matching OP_KEY counts as saved: user is refreshed and the
							// screen closes. Any other response text is shown as is, and the
							// screen stays open.
							if(keyfanhui.equals(MyApplication.OP_KEY_beauty)){
								user = MyApplication.user;
								Toast.makeText(Activity_Beauty.this, "保存完成", Toast.LENGTH_LONG).show();
								finish();
								
							}else{
								Toast.makeText(Activity_Beauty.this, response, Toast.LENGTH_LONG).show();
							}
							
						}
						
					}
				});
				
				
			}
		});
	}
	
	 private Button save_buttom;
	
	
	
	/**
	 * Builds BeautyOptions from the four current values in field order and hands them to iniBeauty
	 * together with isOpen. The values are passed even when isOpen is false.
	 */
	public void shiyongBeauty(){
		
		BeautyOptions options = new BeautyOptions(
				 Val_0,
				 Val_1 , // 美白程度
				 Val_2,  // 磨皮程度
				 Val_3 ); // 红润程度
		
		 MyApplication.openDuoApplication.iniBeauty(isOpen, options);
	}
}
