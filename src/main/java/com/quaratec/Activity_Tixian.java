/*
 * Shows the withdrawal screen. The withdrawable balance is read once from MyApplication.user when
 * the screen is created and shown with a "钻" suffix. Two buttons open Activity_Agree with a "type"
 * extra of "shouyi" for the earnings history or "tixianhistory" for the withdrawal history, and
 * the back image closes the screen.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratec.comm.MyApplication;

/*
 * 提现界面
*/
public class Activity_Tixian extends Activity {
	private TextView money_num;  		//可提现金额 
	private ImageView back_money; 		//返回
	private Button sy_his;				//收益记录
	private Button tx_his;				//提现记录  
	private Button tx_btn;				//提现按钮
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 						//去除标题栏 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  	//设置全屏
        							WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // Same window setup as the other screens: no title, full screen and FLAG_SECURE, all
        // applied before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.main_my_money);					//main_my_money 布局
        
		//显示可提现金额
		money_num = (TextView)findViewById(R.id.money_num);
		// The balance is read only here in onCreate, so it does not refresh while the screen stays
		// open. MyApplication.user must already be set when this screen starts.
		money_num.setText(MyApplication.user.getCost_get() + "钻");		//获取金额
		
		//收益记录
		sy_his = (Button)findViewById(R.id.sy_his);
		sy_his.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		//收益记录
        		Intent intentMain = new Intent(Activity_Tixian.this, Activity_Agree.class);
        		intentMain.putExtra("type","shouyi");        		
        		// Request code 1 is passed, but no onActivityResult is overridden here, so any
        		// result goes unused.
        		startActivityForResult(intentMain, 1);
            }
        });		
		
		//提现记录
		tx_his = (Button)findViewById(R.id.tx_his);
		tx_his.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
        		//提现记录
        		Intent intentMain = new Intent(Activity_Tixian.this, Activity_Agree.class);
        		intentMain.putExtra("type","tixianhistory");        		
        		startActivityForResult(intentMain, 1);
            }
        });	
		
		//返回按钮
		back_money = (ImageView)findViewById(R.id.back_money);
		back_money.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
				Activity_Tixian.this.finish();
            }
        });
		
		//提现按钮
		tx_btn = (Button)findViewById(R.id.tx_btn);
		tx_btn.setOnClickListener(new Button.OnClickListener(){
        	@Override
            public void onClick(View v) {
            }
        });
	}
}
