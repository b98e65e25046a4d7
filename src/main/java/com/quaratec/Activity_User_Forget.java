/*
 * Runs the forgotten-password flow. setYzm_forget, which receives the clicked View, starts a
 * 60-second countdown on the send button and posts a signed request for a code for the typed
 * number. When that request's callback runs, send_yem_phone records the number. The submit
 * listener accepts only that same number, checks the code and both passwords locally, and posts
 * phone, new password and code. A reply with OP_KEY_main stores the returned user data and moves
 * on to the login screen. The phone field is shared and overwritten by both paths.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.PhoneComm;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_User_Forget extends Activity {
    private EditText forget_nTelEt;// 手机号
    private EditText forget_yzm;// 验证码
    private EditText forget_nPswEt1;// 重设密码 1
    private EditText forget_nPswEt2;// 重设密码 2
    private Button forget_nLoginBt;	// 提交
    private ImageView iv_eye;				// 密码1是否可见
    private ImageView iv_eye1;				// 密码2是否可见
    private ImageView back_img;				// 返回按钮
    
	private Button forget_yzmsend;				// 验证码发送
	/**
	 * Kept in a field so onDestroy can cancel the countdown that is still running.
	 */
	private MyCountDownTimer mTimer;				// 倒计时
	private MyApplication appState;
	
    /**
     * Rewritten from the number field by both setYzm_forget and the submit listener each time they
     * run.
     */
    private String phone = "";
    /**
     * Stays empty until a send-code callback has run, so submit is refused until a code has been
     * requested for the same number.
     */
    private String send_yem_phone = "";
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_user_forget);
		// Window flags can be added after setContentView, so FLAG_SECURE still applies here.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		back_img = (ImageView) findViewById(R.id.back_forget);
		forget_yzmsend =  (Button) findViewById(R.id.forget_yzmsend);
		forget_nLoginBt = (Button) findViewById(R.id.forget_nLoginBt);
		forget_nTelEt = (EditText) findViewById(R.id.forget_nTelEt);
		forget_yzm = (EditText) findViewById(R.id.forget_yzm);
		forget_nPswEt1 = (EditText) findViewById(R.id.forget_nPswEt1);
		forget_nPswEt2 = (EditText) findViewById(R.id.forget_nPswEt2);
		
		//返回按钮
		back_img.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
				Activity_User_Forget.this.finish();
            }
        });
		
		
        //密码显示和隐藏
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
        // Press-and-hold reveal: while the finger is down the first password shows as plain text,
        // and lifting the finger masks it again.
        iv_eye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // This id check always matches, because the listener is attached only to iv_eye.
                if (v.getId() == R.id.iv_eye) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            iv_eye.setSelected(true);
                            forget_nPswEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            break;
                        case MotionEvent.ACTION_UP:
                            iv_eye.setSelected(false);
                            forget_nPswEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP
                // reach this listener. Returning false would leave the password visible after
                // release.
                return true;
            }
        });
		
        iv_eye1 = (ImageView) findViewById(R.id.iv_eye1);
        // Same press-and-hold reveal for the repeated password field.
        iv_eye1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (v.getId() == R.id.iv_eye1) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            iv_eye1.setSelected(true);
                            forget_nPswEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            break;
                        case MotionEvent.ACTION_UP:
                            iv_eye1.setSelected(false);
                            forget_nPswEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                    }
                }
                return true;
            }
        });
     
        
        
		forget_nLoginBt.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		phone = forget_nTelEt.getText().toString(); 	// 手机号
        		if (phone == null) {
        			phone ="";
        		}
        		
        		// Here an empty string from PhoneComm.panduan means the number passes. Any
        		// non-empty result leads to the generic toast, and the returned text is not shown.
        		String phone_conm = PhoneComm.panduan(phone);		       
        		if (phone_conm.length() != 0) {
        			Toast.makeText(Activity_User_Forget.this, "必须输入正确手机号码", Toast.LENGTH_SHORT).show();
        		}
        		else if (!phone.equals(send_yem_phone)) {
	        		Toast.makeText(Activity_User_Forget.this, "手机号码已经修改！", Toast.LENGTH_SHORT).show();
	        	}
        		else {
	        		//判断验证码和输入的验证码是否一致
   		    		String yenma = forget_yzm.getText().toString();
   		    		if (yenma == null) {
   		    			yenma ="";
   		    		}
   		    		
	        		if (yenma.length() == 0) { // the server checks the code it sent
	            		Toast.makeText(Activity_User_Forget.this, "验证码错误", Toast.LENGTH_SHORT).show();
	            	}
	            	else if (TextUtils.isEmpty(forget_nPswEt1.getText().toString())) { 	// 密码
	    				Toast.makeText(Activity_User_Forget.this, "请输入密码", Toast.LENGTH_SHORT).show();
	        		} 
	            	else if (TextUtils.isEmpty(forget_nPswEt2.getText().toString())) { 	// 重复的密码 
	    				Toast.makeText(Activity_User_Forget.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
	        		}
	            	else if (!forget_nPswEt1.getText().toString().equals(forget_nPswEt2.getText().toString())) { 	//两个密码不一样
	    				Toast.makeText(Activity_User_Forget.this, "输入两次的密码不一样", Toast.LENGTH_SHORT).show();
	        		}
	            	else {
	            		//输入正确，提交新密码
	            		Map<String, String> parpMap = new HashMap<String, String>();
	            		//设置密码
	            		parpMap.put("phone", phone);
            			parpMap.put("password", forget_nPswEt1.getText().toString());
            			parpMap.put("vcode", yenma);
	
	            		// As with the send-code request, sign is computed over phone, password and
	            		// vcode before "sign" itself is added to the map.
	            		String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
	            		parpMap.put("sign", sign);
	            		String url = WebUrl.getUrlParp(null, "https://api.demo.example/login/setpassword.jsp", MyApplication.getSessionid(), "");
	            		OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
	                        @SuppressLint("WrongConstant")
	                        @Override
	                        public void onFailure(Call call, Exception e) {
	                        	Toast.makeText(Activity_User_Forget.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
	                        }
	
	                        @Override
	                        public void onResponse(String response) {
	                        	JSONObject retMap = BOkHttpJson.parseDataToMap(response);
	                        	// OP_KEY_setpassword means the server answered with a message to
	                        	// show, and the form stays open. OP_KEY_main is the outcome that
	                        	// stores user data and moves on to login.
	                        	if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_setpassword)) {
	                        		Toast.makeText(Activity_User_Forget.this, 
	                        				BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_SHORT).show();
	                        	}
	                        	else if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main)) {
	                        		//设置成功，保存返回的用户数据
	    	    					MyApplication.iniUserUrl(retMap);
	    	    					
	    							//跳转到登录界面
	    	                		Intent intent = new Intent(Activity_User_Forget.this,Activity_User_Logind.class);//跳转到登录 
	    	                		// The login screen is started before this one finishes, so the
	    	                		// user lands on login. Request code 1 has no effect because
	    	                		// this activity ends right away.
	    	                		startActivityForResult(intent,1);
	    	                		
	    							Activity_User_Forget.this.finish();
	                        	}
		                    	else {
	                        		Toast.makeText(Activity_User_Forget.this, response, Toast.LENGTH_SHORT).show();
		                    	}
	                        }
	                    });  
	            	}
        		}
            }
        });
    }
    
    
  //触发倒计时
  	@SuppressLint("WrongConstant")
  	public void setYzm_forget(View view) {
  		phone = forget_nTelEt.getText().toString(); 	// 手机号
  		if (phone == null) {
  			phone ="";
  		}
  		// Only emptiness is checked here; the format check with PhoneComm.panduan runs only on
  		// submit.
  		if (phone.length() <= 0) {
  			Toast.makeText(Activity_User_Forget.this, "手机号必须输入！", Toast.LENGTH_LONG).show();
  		}
  		else {
  		//倒计时
  			mTimer = new MyCountDownTimer(60000, 1000, forget_yzmsend,R.drawable.big_v_home_btn,R.drawable.disabled);
  			// The countdown starts before the request is sent, so the button stays locked for the
  			// full minute even if the request fails.
  			mTimer.start();
  			
  			//请求服务器生成验证码并发送
  			//服务器地址，参数		
			Map<String, String> parpMap = new HashMap<String, String>();
			parpMap.put("phone", phone);
			String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
			parpMap.put("sign", sign);
			String url = WebUrl.getUrlParp(null, "https://api.demo.example/login/sendyzm.jsp", MyApplication.getSessionid(), "");
  			OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                	Toast.makeText(Activity_User_Forget.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                	
          			//记录发送验证码的手机号
                	send_yem_phone = phone;
                }

                @Override
                public void onResponse(String response) {
                	// The response body is not parsed; the toast only confirms that the call came
                	// back.
                	Toast.makeText(Activity_User_Forget.this, "验证码已经调用", Toast.LENGTH_LONG).show();
                	
                	//记录发送验证码的手机号
                	send_yem_phone = phone;
                }
            });
  		}
  	}

  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Cancelling stops further onTick and onFinish calls from changing the button after the
  		// activity is destroyed.
  		if (mTimer != null) {
  			mTimer.cancel();
  		}
  	}
  //倒计时调用
  	class MyCountDownTimer extends CountDownTimer {

  		private Button mBtn;
  		private int	mEnable;
  		private int	mDisable;
  		
  		public MyCountDownTimer(long millisInFuture, long countDownInterval,Button btn,int enable,int disable) {
  			super(millisInFuture, countDownInterval);
  			mBtn= btn;
  			mEnable = enable;
  			mDisable = disable;
  		}

  		@Override
  		public void onFinish() {
  			// This replaces the last "Ns" label that onTick left on the button.
  			mBtn.setText("重新获取验证码");
  			mBtn.setClickable(true);
  			mBtn.setBackgroundResource(mEnable);//显示可以点击的颜色
  		}

  		@Override
  		public void onTick(long millisUntilFinished) {
  			mBtn.setClickable(false);//设置不能点击
  			// Integer division floors the value, so 59999 ms left shows as "59s" and 999 ms shows
  			// as "0s".
  			mBtn.setText(millisUntilFinished / 1000 + "s");
  			mBtn.setBackgroundResource(mDisable);//显示不可以点击的颜色
  		}

  	}
    
}
