/*
 * Runs the main screen: a bottom RadioGroup of three tabs swaps fragments inside R.id.ly_content,
 * and a badge shows the unread message count. onCreate blocks screenshots, picks up tagged
 * fragments restored by the fragment manager, checks the home tab and publishes the activity
 * through the static context_now and MyApplication.mainActivity. It then schedules one badge
 * refresh and may open ShipinActivity and, once per calendar day, Activity_AutoSayHai. Back must
 * be pressed twice within two seconds; the second press saves history through finishAppSaveBbs and
 * exits through MyActivityManager.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaratec.agora.rtmtutorial.RtmMessagePool;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.DateTimeUtil;

import java.util.Date;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {


    private FragmentManager fManager;
    private RadioGroup rg_tab_bar;
    private RadioButton rb_home;
    private RadioButton rb_msg;
    private RadioButton rb_my;
    /**
     * The three tab fragments stay null until their tab is first chosen or the fragment manager
     * restores them. They are added with the tags "msg", "home" and "my", which must match the
     * findFragmentByTag lookups in onCreate.
     */
    private MyFragment_Msg my_Msg;
    private MyFragment_HomeMain my_HomeMain;
    private MyFragment_My my_info;
    private TextView main_msg_num;


    /**
     * Static handle to the most recently created MainActivity, assigned in onCreate and never
     * cleared here.
     */
    public static Context context_now;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 禁止屏幕截图
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 获取Fragment管理器
        fManager = getSupportFragmentManager();
        // After a recreation the fragment manager has restored the tabs' fragments; pick them up so
        // that none is added twice. On a first start these are null.
        my_Msg = (MyFragment_Msg) fManager.findFragmentByTag("msg");
        my_HomeMain = (MyFragment_HomeMain) fManager.findFragmentByTag("home");
        my_info = (MyFragment_My) fManager.findFragmentByTag("my");
        // 底部RadioGroup
        rg_tab_bar = (RadioGroup) findViewById(R.id.rg_tab_bar);
        // The listener is attached before rb_home is checked below, so that check runs
        // onCheckedChanged and the home fragment is added or shown on start.
        rg_tab_bar.setOnCheckedChangeListener(this);
        // 底部RadioButton
        rb_msg = (RadioButton) findViewById(R.id.rb_msg);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        rb_home.setChecked(true);
        main_msg_num = (TextView) findViewById(R.id.main_msg_num);
        context_now = this;
        MyApplication.mianTabImg(rb_msg);
        MyApplication.mianTabImg(rb_home);
        MyApplication.mianTabImg(rb_my);

        if (MyApplication.awl != null) {
            MyApplication.awl.closeMy();
        }

        MyApplication.mainActivity = this;

        // Schedules a single badge update 500 ms from now. Later counts appear only if outReFlash
        // is called again.
        outReFlash();

        //如果是视频过来的需要跳转到视频聊天界面
        if(MyApplication.user.getStatus()==1){
            Intent baoDataIntent = new Intent(MainActivity.this, ShipinActivity.class);
            startActivity(baoDataIntent);
        }

        // 每天首次进入时打开自动打招呼页面
        String hai_Time = DateTimeUtil.format("yyyy-MM-dd", new Date());
        // The stored day string is replaced before the page starts, so further starts on the same
        // day see equal strings and skip it. The first start on a new day gives a different
        // "yyyy-MM-dd" string and opens the page once more.
        if (!MyApplication.Hai_Time.equals(hai_Time)) {
            MyApplication.Hai_Time = hai_Time;
            Intent intent_hai = new Intent(MainActivity.this, Activity_AutoSayHai.class);
            startActivity(intent_hai);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab change first hides all existing fragments, then shows the chosen one or adds
        // it on first use. Because fragments are only hidden and never removed, each tab keeps its
        // view and state across switches.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        switch (checkedId) {
            case R.id.rb_msg:
                if (my_Msg == null) {
                    my_Msg = new MyFragment_Msg();
                    fTransaction.add(R.id.ly_content, my_Msg, "msg");
                } else {
                    fTransaction.show(my_Msg);
                }
                break;
            case R.id.rb_home:
                if (my_HomeMain == null) {
                    my_HomeMain = new MyFragment_HomeMain();
                    fTransaction.add(R.id.ly_content, my_HomeMain, "home");
                } else {
                    fTransaction.show(my_HomeMain);
                }
                break;
            case R.id.rb_my:
                if (my_info == null) {
                    my_info = new MyFragment_My();
                    fTransaction.add(R.id.ly_content, my_info, "my");
                } else {
                    fTransaction.show(my_info);
                }
                break;
        }
        fTransaction.commit();
    }

    /**
     * A null check is needed for each tab, because fragments not yet created or restored are still
     * null and cannot be hidden.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (my_Msg != null) {
            fragmentTransaction.hide(my_Msg);
        }
        if (my_HomeMain != null) {
            fragmentTransaction.hide(my_HomeMain);
        }
        if (my_info != null) {
            fragmentTransaction.hide(my_info);
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always toast, because the current time minus 0 exceeds 2000.
     */
    private long mPreTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // For example, a toast at time t followed by a second press at t+1500 ms exits. A second
        // press at t+2500 ms only toasts again and restarts the two-second window.
        if (currentTime - mPreTime > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mPreTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // History and data are saved before AppExit so nothing is lost when the activities are
            // closed.
            finishAppSaveBbs();
            MyActivityManager.getInstance().AppExit();
        }
    }

    /**
     * Saves history through MessageUtil, RtmMessagePool and MyApplication, in that order. It is
     * public, so it can also be called outside the back-press path.
     */
    public void finishAppSaveBbs() {
        MessageUtil.saveHistoryData();
        RtmMessagePool.saveHistoryData();
        MyApplication.saveBbsData();
    }

    public void outReFlash() {
        // The runnable runs once on the main looper, so it can touch main_msg_num directly.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int shownum = MyApplication.newMessageNum;
                // The count is capped for display: 150 shows "99". A count of zero or less hides
                // the badge with INVISIBLE, which keeps its layout space.
                if (shownum > 99) {
                    shownum = 99;
                }
                if (shownum <= 0) {
                    main_msg_num.setVisibility(View.INVISIBLE);
                } else {
                    main_msg_num.setVisibility(View.VISIBLE);
                    main_msg_num.setText(shownum + "");
                }
            }
        }, 500);
    }
}
