/*
 * Shows a server-hosted page in a full-screen WebView that cannot be screenshotted, chosen by the
 * "type" string extra of the launching intent, while the back icon just finishes the activity. Two
 * of the types also send MyApplication.u_id as an "id" request header.
 */
package com.quaratec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quaratec.comm.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册协议、服务条款
 *
 */
public class Activity_Agree extends Activity {
    private ImageView back_img;
    private WebView webView;

    /**
     * 初始化函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏页面标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 定义页面全屏
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止截屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // 加载页面对象
        setContentView(R.layout.activity_agree);
        // 获取顶部返回图标控件ID
        back_img = (ImageView) findViewById(R.id.back_agree);
        // 顶部返回图标单击事件
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面关闭
                Activity_Agree.this.finish();
            }
        });
        // A missing extra becomes an empty string so the equals checks below can run without a
        // null check.
        String type=getIntent().getStringExtra("type");
        if(type==null){
            type="";
        }
        // Stays empty when the type matches none of the five branches below.
        String urlStr="";
        // Request headers for the page load; they are only filled for "shouyi" and
        // "tixianhistory", and that decides which of the two loadUrl calls at the end runs.
        Map<String, String> headers = new HashMap();
        if(type.equals("agree")){
            urlStr = "https://www.appsite.example/register_agreement.jsp";
        }else if(type.equals("agree1")){
            urlStr = "https://www.appsite.example/register_agreement_1.jsp";
        }else if(type.equals("activity")){
            urlStr = "https://www.appsite.example/activity.jsp";
        }else if(type.equals("shouyi")){
            urlStr = "https://www.appsite.example/dia_tx/sy_history.jsp";
            // Example: type "shouyi" selects sy_history.jsp and puts id=MyApplication.u_id, so
            // headers.size() is 1 and the header-carrying loadUrl is used.
            headers.put("id", MyApplication.u_id);
        }else if(type.equals("tixianhistory")){
            urlStr = "https://www.appsite.example/dia_tx/tx_history.jsp";
            headers.put("id", MyApplication.u_id);
        }
        // 获取网页显示控件ID
        webView = findViewById(R.id.web_view_agree);
        // 激活网页支持JavaScript语法
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置浏览器代理
        webView.setWebViewClient(new WebViewClient());
        // 让浏览器加载服务器上的web页面
        // 有参数时作为请求头一并提交
        if(headers.size() > 0){
            // Because a WebViewClient was set, navigation stays inside this WebView rather than
            // going to an external browser; the header map is sent with this request.
            webView.loadUrl(urlStr,headers);
        } else{
            webView.loadUrl(urlStr);
        }
    }
}
