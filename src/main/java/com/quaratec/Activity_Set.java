/*
 * Settings screen that sends each row to another activity, logs the user out and checks for an app
 * update. The certification, beauty and auto-reply rows are made visible only when the shared
 * user's sex value is 1; every row gets its click listener regardless. The update check compares
 * the installed version code with MyApplication.Ver. On a mismatch it starts a forced download
 * through UpdateAppUtils with the URL, title and content held in MyApplication; otherwise it shows
 * a dialog saying the app is current.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import org.jetbrains.annotations.NotNull;

import update.UpdateAppUtils;

//设置
public class Activity_Set extends Activity {
    private ImageView back_img;
    //美颜
    private LinearLayout beauty_ly;
    //认证
    private LinearLayout renzhen_ly;
    //意见反馈
    private LinearLayout yijian_ly;
    //关于
    private LinearLayout guanyu_ly;
    //自动回复
    private LinearLayout atuoreturn_ly;
    //修改密码
    private LinearLayout password_ly;
    //检查更新
    private LinearLayout jiancha_ly;
    //自己定义的提示处理框
    private DialogCustom mDialog;
    //退出登录
    private Button quit_buttom;
    /**
     * Holds the activity as a Context so the anonymous update listener can pass it to
     * getVersionCode.
     */
    private Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so the window features and
        // flags are set first and the layout is loaded last.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置不显示信息栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.set);
        myContext = this;
        //认证
        renzhen_ly = findViewById(R.id.renzhen_ly);
        // Only sets VISIBLE; when sex is not 1 the row keeps the visibility declared in the set
        // layout.
        if (MyApplication.user.getSex() == 1) {
            renzhen_ly.setVisibility(View.VISIBLE);
        }
        renzhen_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到女神的认证
                Intent intent = new Intent(Activity_Set.this, Activity_User_Reg_Nv.class);
                //参数说明不是注册，是从我的页面认证
                intent.putExtra("from", "renzheng_update");
                Bundle options = new Bundle();
                // Started with an empty options Bundle, which adds no launch options.
                startActivity(intent, options);
            }
        });
        //美颜
        beauty_ly = findViewById(R.id.beauty_ly);
        if (MyApplication.user.getSex() == 1) {
            beauty_ly.setVisibility(View.VISIBLE);
        }
        beauty_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Set.this, Activity_Beauty.class);
                Bundle options = new Bundle();
                startActivity(intent, options);
            }
        });
        atuoreturn_ly = findViewById(R.id.atuoreturn_ly);
        if (MyApplication.user.getSex() == 1) {
            atuoreturn_ly.setVisibility(View.VISIBLE);
        }
        atuoreturn_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Set.this, Activity_AutoReturn.class);
                // The auto-reply, feedback, about and password screens all use request code 1, so
                // their results cannot be told apart by code.
                startActivityForResult(intent, 1);
            }
        });
        yijian_ly = findViewById(R.id.yijian_ly);
        yijian_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Set.this, Activity_Set_Yijianfankui.class);
                startActivityForResult(intent, 1);
            }
        });
        guanyu_ly = findViewById(R.id.guanyu_ly);
        guanyu_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Set.this, Activity_Set_About.class);
                startActivityForResult(intent, 1);
            }
        });
        quit_buttom = findViewById(R.id.quit_buttom);
        quit_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main activity's finishAppSaveBbs runs before AppExit, so it gets its turn
                // before the activity stack is torn down.
                MyApplication.mainActivity.finishAppSaveBbs();
                //退出
                MyActivityManager.getInstance().AppExit();
            }
        });
        back_img = findViewById(R.id.back_set);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        password_ly = findViewById(R.id.password_ly);
        password_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Set.this, Activity_User_Forget.class);
                startActivityForResult(intent, 1);
            }
        });
        jiancha_ly = findViewById(R.id.jiancha_ly);
        jiancha_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any difference counts, higher or lower. Ver must be a decimal integer string, or
                // parseInt throws NumberFormatException inside this handler. Installed 12 with Ver
                // "13" starts the update; 13 with "13" shows the dialog.
                int app_now = MyApplication.getVersionCode(myContext);
                if (app_now != Integer.parseInt(MyApplication.Ver)) {
                    //需要更新
                    UpdateConfig updateConfig = new UpdateConfig();
                    // Download options: Wi-Fi check, MD5 check and forced update are switched on,
                    // and btn_mute is used as the notification image.
                    updateConfig.setCheckWifi(true);
                    updateConfig.setNeedCheckMd5(true);
                    updateConfig.setForce(true);
                    updateConfig.setNotifyImgRes(R.drawable.btn_mute);
                    //设置ui
                    UiConfig uiConfig = new UiConfig();
                    uiConfig.setUiType("PLENTIFUL");
                    // update() at the end of the chain starts the process with the URL, texts, UI
                    // and config set above.
                    UpdateAppUtils
                            .getInstance()
                            .apkUrl(MyApplication.apkUrl)
                            .updateTitle(MyApplication.updateTitle)
                            .updateContent(MyApplication.updateContent)
                            .uiConfig(uiConfig)
                            .updateConfig(updateConfig)
                            .setMd5CheckResultListener(new Md5CheckResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                   
                                }
                            })
                            .setUpdateDownloadListener(new UpdateDownloadListener() {
                                @Override
                                public void onStart() {
                                    
                                }

                                @Override
                                public void onDownload(int progress) {
                                  
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onError(@NotNull Throwable e) {
                                   
                                }
                            })
                            .update();
                } else {
                    //已经是最新版本
                    mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "已经是最新版本!",
                            "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });
                    mDialog.setCanotBackPress();
                    // Besides the confirm button, touching outside the dialog also closes it.
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                }
            }
        });
    }
}
