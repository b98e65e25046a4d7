/*
 * Shows the About screen. The version label is filled from the package manager. Two text links
 * both open Activity_Agree and differ only in the "type" extra: "agree" for the service agreement
 * and "agree1" for the privacy terms. A back image closes the screen, and all of this is wired
 * once in onCreate.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 关于我们
*/
public class Activity_Set_About extends Activity {
    private TextView versionName;		//版本号
    private TextView fuwuxieyi;		//服务协议
    private TextView yinsitiaokuan;	//隐私条款
	private ImageView back_img;		//返回按钮
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, because Android throws if a
        // window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 						//去除标题栏 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  	//设置全屏
        							WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.set_about);					//set_about 布局
        
		versionName = (TextView)findViewById(R.id.versionName);
		//版本号
        try {
		    PackageManager packageManager = getPackageManager();				// 获取包管理器
		    // Flags 0 asks only for basic package info; versionName is the version string declared
		    // in the app manifest.
		    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);	// 获取当前应用的包信息
		    versionName.setText(packInfo.versionName);
		} catch (Exception e) {
		    // If the lookup throws, the label keeps whatever text the layout gave it and only the
		    // stack trace is printed.
		    e.printStackTrace();
		}
		
		//服务协议
		fuwuxieyi = (TextView)findViewById(R.id.fuwuxieyi);
		fuwuxieyi.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		//服务协议
        		Intent intentMain = new Intent(Activity_Set_About.this, Activity_Agree.class);
        		intentMain.putExtra("type","agree");        		
        		// Request code 1 is passed, but this activity does not override onActivityResult,
        		// so any returned result goes unused.
        		startActivityForResult(intentMain, 1);
            }
        });
		
		//隐私条款
		yinsitiaokuan = (TextView)findViewById(R.id.yinsitiaokuan);
		yinsitiaokuan.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		//隐私条款
        		Intent intentMain = new Intent(Activity_Set_About.this, Activity_Agree.class);
        		intentMain.putExtra("type","agree1");        		
        		startActivityForResult(intentMain, 1);
        		
            }
        });
		
		//返回按钮
		back_img = (ImageView)findViewById(R.id.back_set);
		back_img.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
				Activity_Set_About.this.finish();
            }
        });
	}
}
