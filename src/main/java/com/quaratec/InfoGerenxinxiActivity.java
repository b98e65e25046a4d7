/*
 * Shows another user's profile, read-only, for the user id in the "s_u_id" extra, looked up in
 * MyApplication.all_user. Coded attributes (income, marriage, education, job and star sign) are
 * shown by using the stored code as an index into lookup arrays held in MyApplication. Tapping the
 * xinxi area or pressing back closes the screen without a transition.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;

public class InfoGerenxinxiActivity extends AppCompatActivity {

    private DialogCustom mDialog;
    private  Context context_my;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenxinxi_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//防止截屏,录屏

        context_my=this;
        Intent intent=this.getIntent();
        String s_u_id=intent.getStringExtra("s_u_id");

        // The extra must be a numeric id present in all_user; parseInt throws on null or non-digit
        // text.
        User user=MyApplication.all_user.get(Integer.parseInt(s_u_id));
        TextView nickname=(TextView)this.findViewById(R.id.nickname);
        nickname.setText(user.getNickname());
        TextView sex=(TextView)this.findViewById(R.id.sex);
        String show_age="";
        // A sex value of 0 shows 男, and any other value shows 女; the age text is built the same
        // way in both branches.
        if(user.getSex()==0){
            show_age=user.getAge()+"岁";
            sex.setText("男");
        }else{
            show_age=user.getAge()+"岁";
            sex.setText("女");
        }
        TextView age=(TextView)this.findViewById(R.id.age);
        age.setText(show_age);
        TextView remen_tizhong=(TextView)this.findViewById(R.id.tizhong);
        // Weight and height are stored as bare numbers; units are appended only for display.
        remen_tizhong.setText(user.getTizhong()+"kg");
        TextView remen_shengao=(TextView)this.findViewById(R.id.shengao);
        remen_shengao.setText(user.getShengao()+"cm");

        TextView shouru=(TextView)this.findViewById(R.id.shouru);
        // Each code must lie within the bounds of its lookup array, or an
        // ArrayIndexOutOfBoundsException is thrown while the screen is being created.
        shouru.setText(MyApplication.shouru_witem[user.getShouru()].getShowText());
        TextView merray=(TextView)this.findViewById(R.id.merray);
        merray.setText(MyApplication.merray_witem[user.getMerray()].getShowText());

        TextView xueli=(TextView)this.findViewById(R.id.xueli);
        xueli.setText(MyApplication.xueli_witem[user.getXueli()].getShowText());

        TextView zhiye=(TextView)this.findViewById(R.id.zhiye);
        zhiye.setText(MyApplication.zhiye_witem[user.getZhiye()].getShowText());

        TextView xingzuo=(TextView)this.findViewById(R.id.xingzuo);
        xingzuo.setText(MyApplication.xingzuo_witem[user.getXingzuo()].getShowText());

        LinearLayout xinxi=(LinearLayout)this.findViewById(R.id.xinxi);
        xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWindow();
            }
        });

    }


    //重写KEYCODE_BACK（返回键事件） 实现功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down closes the screen; repeated events go to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出当前窗体
     */
    public void finishWindow(){
        finish();
        // Zero for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }
}
