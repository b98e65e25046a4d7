/*
 * Lets the user edit and save an auto-reply text. The field is prefilled from
 * MyApplication.user.getAt(), and the submit button posts it as "content" together with a "sign"
 * computed over the parameters with the MD5 key, to a URL built with the session id. The reply is
 * parsed to JSON and checked for a session timeout. It is then stored through
 * MyApplication.iniUserUrl and judged by its OP_KEY and ret fields, either showing a message and
 * staying open or confirming and closing the page.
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

public class Activity_AutoReturn extends Activity {
    private ImageView back_img;
    private EditText content;
    private Button tijiao;

    /**
     * 初始化函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏页面标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 定义页面全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止截屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // 加载页面对象
        setContentView(R.layout.main_my_autoreturn);
        back_img = (ImageView) findViewById(R.id.back_set);
        // 顶部返回图标单击事件
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面关闭
                Activity_AutoReturn.this.finish();
            }
        });
        // 获取自动回复文本框
        content=(EditText) findViewById(R.id.content);
        // A null stored reply is replaced by an empty string before filling the field.
        String at_str=MyApplication.user.getAt();
        if(at_str==null){
            at_str="";
        }
        content.setText(at_str);
        // 获取提交按钮
        tijiao=(Button)findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String atr="";
                // Both branches yield the field's current text, so an empty field is still
                // submitted with content set to an empty string.
                if(content.getText().toString().length() == 0){
                    atr="";
                }else{
                    atr=content.getText().toString();
                }
                // 请求参数集合
                Map<String, String> parpMap = new HashMap();
                parpMap.put("content", atr);
                // The signature is computed before "sign" is put into the map, so it covers only
                // the content parameter, while the server receives both.
                String sign= WebUrl.getUrlParpSign(parpMap,MyApplication.getMD5_key());
                parpMap.put("sign",sign);
                // 获取请求链接
                String url = WebUrl.getUrlParp(null, "https://www.appsite.example/user/autoreturn.jsp",MyApplication.getSessionid(),"");
                OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure only shows a toast; the page stays open so the user
                        // can submit again.
                        Toast.makeText(Activity_AutoReturn.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // 解析json结果
                        JSONObject retMap = BOkHttpJson.parseDataToMap(response);
                        // When sessionOutTime reports a timeout nothing more happens here;
                        // otherwise the reply is first stored through iniUserUrl and then checked.
                        if (!ErrorData.sessionOutTime(retMap)) {
                            // 响应成功后的下一步操作
                            // 存储参数文件
                            MyApplication.iniUserUrl(retMap);
                            // 判断返回数据是否正确
                            String keyfanhui=BOkHttpJson.parseDataToStr(retMap,"OP_KEY");
                            // The reply must carry the auto-reply operation key; on a mismatch the
                            // raw response text is shown as a toast and the page stays open.
                            if(keyfanhui.equals(MyApplication.OP_KEY_autoreturn)){
                                String ret=BOkHttpJson.parseDataToStr(retMap,"ret");
                                // ret "0" shows the server's msg and keeps the page open; any
                                // other value, for example "1", shows the confirmation and closes
                                // the page.
                                if(ret.equals("0")){
                                    Toast.makeText(Activity_AutoReturn.this, BOkHttpJson.parseDataToStr(retMap,"msg"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(Activity_AutoReturn.this, "保存完成，已经生效！", Toast.LENGTH_SHORT).show();
                                    Activity_AutoReturn.this.finish();
                                }
                            }else{
                                Toast.makeText(Activity_AutoReturn.this, response, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
    }
}
