/*
 * Collects a contact and a feedback text and requires both to be non-empty. It signs them with the
 * MD5 key from MyApplication, posts them asynchronously with the session id in the URL, and acts
 * on the JSON reply. In onResponse a session-timeout check comes first, then the OP_KEY and "ret"
 * fields choose between failure, success and an unexpected reply. Only success closes the screen;
 * every other outcome leaves the form as typed so the user can resubmit.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/*
 * 意见反馈
*/
public class Activity_Set_Yijianfankui extends Activity {
	private ImageView back_img;		//返回按钮 
	private EditText lianxi;		//联系方式
	private EditText des;			//反馈意见
	private Button tijiao;			//提交
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 						//去除标题栏 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  	//设置全屏
        							WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // FLAG_SECURE is added before setContentView, together with the no-title and full-screen
        // setup that must come first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.set_yijianfankui);					//set_yijianfankui 布局
        
        //返回按钮
		back_img = (ImageView)findViewById(R.id.back_set);
		back_img.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
				Activity_Set_Yijianfankui.this.finish();
            }
        });
        
		//联系方式
		lianxi = (EditText)findViewById(R.id.lianxi);
		//反馈意见
		des = (EditText)findViewById(R.id.des);
		//提交
		tijiao = (Button)findViewById(R.id.tijiao);
		
		tijiao.setOnClickListener(new Button.OnClickListener(){
			@SuppressLint("WrongConstant")
			@Override
            public void onClick(View v) {
				// Only emptiness is checked, so whitespace-only input such as "  " has length 2
				// and passes.
				if (lianxi.getText().toString().length() == 0) {
            		//联系方式为空
					Toast.makeText(Activity_Set_Yijianfankui.this, "联系方式必须填写", Toast.LENGTH_SHORT).show();
            	}
				else if (des.getText().toString().length() == 0){
					//意见反馈 为空
					Toast.makeText(Activity_Set_Yijianfankui.this, "反馈意见必须填写", Toast.LENGTH_SHORT).show();
				}
				else {
					//联系方式
					Map<String, String> parpMap = new HashMap<String, String>();
					parpMap.put("lianxi", lianxi.getText().toString());
					//反馈意见
					parpMap.put("des", des.getText().toString());
					// The signature covers only the two form entries, because "sign" is put into
					// the map after it is computed. Any parameter added after this line would
					// travel unsigned.
					String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
	        		parpMap.put("sign", sign);
	        		// The session id goes into the URL built by WebUrl.getUrlParp, not into the
	        		// POST body that carries the signed fields.
	        		String url = WebUrl.getUrlParp(null, "https://api.demo.example/yijianfankui/add.jsp", MyApplication.getSessionid(), "");
	        		OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
	                    @SuppressLint("WrongConstant")
	                    @Override
	                    public void onFailure(Call call, Exception e) {
	                    	Toast.makeText(Activity_Set_Yijianfankui.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
	                    }
	
	                    @Override
	                    public void onResponse(String response) {
	                    	JSONObject retMap = BOkHttpJson.parseDataToMap(response);
	                    	// op_flag stays true unless ErrorData.sessionOutTime reports a timeout
	                    	// for this reply; in that case this callback does nothing further.
	                    	Boolean op_flag = true;
	                    	if (ErrorData.sessionOutTime(retMap)) {
	            				op_flag = false;
	            			}
	
	                    	if(op_flag) {
	                    		// iniUserUrl receives every reply that passed the session check,
	                    		// before OP_KEY is compared, so error replies reach it too.
	                    		MyApplication.iniUserUrl(retMap);
		                    	
		                    	// A reply counts as an answer to this request only when its OP_KEY
		                    	// equals MyApplication.OP_KEY_yijian_add. Within that case "ret"
		                    	// equal to "0" means failure and any other value is treated as
		                    	// success.
		                    	if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_yijian_add)) {
		                    		if (BOkHttpJson.parseDataToStr(retMap, "ret").equals("0")) {
		                    			//提交失败
		                    			Toast.makeText(Activity_Set_Yijianfankui.this, 
		                    					BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_SHORT).show();
		                    		}
		                    		else {
		                    			//提交成功
		                    			Toast.makeText(Activity_Set_Yijianfankui.this, 
		                    					"我们已经收到您的意见和建议，非常谢谢您的帮助。工作人员会及时处理并在必要的时候联系您！", Toast.LENGTH_SHORT).show();
		                    			// The screen finishes only on success, so a failed
		                    			// submission keeps both inputs for another try.
		                    			Activity_Set_Yijianfankui.this.finish();
		                    		}
		                    	}
			                	else {
		                    		// A reply with any other OP_KEY is shown as raw response text
		                    		// in a toast.
		                    		Toast.makeText(Activity_Set_Yijianfankui.this, response, Toast.LENGTH_SHORT).show();
		                    	}
	                    	}
	                    }
	                });
				}
            }
        });
		
	}
}
