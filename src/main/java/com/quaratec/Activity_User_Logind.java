/*
 * Runs the login screen: it prefills the phone and password fields from the private
 * "userloginInfo" preferences, reveals the password only while the eye icon is held, and opens the
 * forgot-password screen. On login it checks that both fields are nonempty, then posts the phone,
 * password, x and y with a signature computed over them, and branches on the response's OP_KEY. A
 * main-page result loads the user and, unless the status is -1, saves the phone number, restores
 * today's greeting list and the local message histories, asks for peer names, and switches to
 * MainActivity. Status 1 also starts RTM login and applies the user's beauty settings.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaratec.agora.activity.RobotAct;
import com.quaratec.agora.rtmtutorial.RtmMessagePool;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogLoading;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.utils.SPUtils;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.ButtonUtils;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.WebUrl;

import io.agora.rtc.video.BeautyOptions;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_User_Logind extends Activity {
    private Context Context_my;
    private EditText lg_nTelEt, lg_nPswEt;
    private Button lg_nLoginBt;
    private Button nLogForGetPsw;
    private ImageView back_img;
    /**
     * Holds the phone number from the latest accepted click; the response callback reads this
     * field, not a local copy, when it saves the username.
     */
    private String phone = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logind);
        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        Context_my = this;
        back_img = findViewById(R.id.back_login);
        nLogForGetPsw = findViewById(R.id.nLogForGetPsw);
        lg_nLoginBt = findViewById(R.id.lg_nLoginBt);
        lg_nTelEt = findViewById(R.id.lg_nTelEt);
        lg_nPswEt = findViewById(R.id.lg_nPswEt);
        // readUserInfor returns an empty string for a key that was never stored, so on a first run
        // both fields start empty.
        lg_nTelEt.setText(readUserInfor("username"));
        // A successful login removes the password key in saveUserInfo, so later launches fill this
        // field with the empty default.
        lg_nPswEt.setText(readUserInfor("password"));
        //返回
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //忘记密码
        nLogForGetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens only when isFastDoubleClick returns false; the login button
                // uses the same guard.
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(Activity_User_Logind.this, Activity_User_Forget.class);
                    startActivityForResult(intent, 1);
                }



            }
        });


        /**
         * 密码可见
         */
        iv_eye = findViewById(R.id.iv_eye);
        iv_eye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (v.getId() == R.id.iv_eye) {
                    // Only ACTION_DOWN and ACTION_UP change state, so the password shows as plain
                    // text exactly while the finger is on the icon.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            iv_eye.setSelected(true);
                            // HideReturnsTransformationMethod shows the real characters; the
                            // selected state lets the icon show its pressed look.
                            lg_nPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            break;
                        case MotionEvent.ACTION_UP:
                            iv_eye.setSelected(false);
                            lg_nPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes the gesture, which keeps the later ACTION_UP events
                // coming to this listener.
                return true;
            }
        });
        // ---------------点登陆按钮
        lg_nLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // The phone is checked first, so with both fields empty only the phone-number
                    // toast appears.
                    phone = lg_nTelEt.getText().toString();
                    if (phone == null) {
                        phone = "";
                    }
                    if (phone.length() == 0) {
                        Toast.makeText(Activity_User_Logind.this, "必须输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        String psw = lg_nPswEt.getText().toString();
                        if (psw == null) {
                            psw = "";
                        }
                        if (psw.length() == 0) {
                            Toast.makeText(Activity_User_Logind.this, "密码必须输入", Toast.LENGTH_SHORT).show();
                        } else {
                            // The shared static dialog instance is cleared before
                            // getInstance(Context_my) shows it; every branch below that ends the
                            // attempt dismisses it through the same call.
                            if (DialogLoading.instance != null) {
                                DialogLoading.instance = null;
                            }
                            DialogLoading.getInstance(Context_my).show();

                            // These four entries are the signed set: the signature is computed
                            // before "sign" is added, so the signature never covers itself.
                            Map<String, String> parpMap = new HashMap<String, String>();
                            parpMap.put("phone", phone);
                            parpMap.put("password", psw);
                            // The x and y values from MyApplication are sent as their string
                            // forms.
                            parpMap.put("x", MyApplication.x + "");
                            parpMap.put("y", MyApplication.y + "");
                            String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
                            parpMap.put("sign", sign);
                            // The endpoint URL is built together with the current session id from
                            // MyApplication.
                            String url = WebUrl.getUrlParp(null, "https://test.service.example/login/login.jsp", MyApplication.getSessionid(), "");
                            OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    Toast.makeText(Activity_User_Logind.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                    DialogLoading.getInstance(Context_my).dismiss();
                                }

                                @Override
                                public void onResponse(String response) {
                                    System.out.println("登录信息：" + response);
                                    JSONObject retMap = BOkHttpJson.parseDataToMap(response);
                                    // When sessionOutTime reports an expired session the callback
                                    // stops here and leaves that case to ErrorData.
                                    if (ErrorData.sessionOutTime(retMap)) {   //超时，打回重新登录页面
                                        return;
                                    }
                                    // An OP_KEY equal to the login key means the server rejected
                                    // the attempt, and its "msg" text is shown.
                                    if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_login)) {//出差错
                                        Toast.makeText(Activity_User_Logind.this, BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_SHORT).show();
                                        DialogLoading.getInstance(Context_my).dismiss();
                                    } else if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main)) {
                                        // iniUserUrl fills MyApplication.user from the response,
                                        // and the status checks below read it.
                                        MyApplication.iniUserUrl(retMap);

                                        // A status of -1 stops the login here; any other value
                                        // goes on, and only 1 adds the RTM and beauty setup.
                                        if (MyApplication.user.getStatus() != -1) {
                                            // The username comes from the field captured at click
                                            // time, and the password is read again from the field;
                                            // only the username is kept.
                                            saveUserInfo(phone, lg_nPswEt.getText().toString());
                                            IniReadMainData.iniData(Context_my, 0, 0, 1);
                                            if (MyApplication.user.getStatus() == 1) {
                                                //登录rtm
                                                OpenDuoApplication mApplication = (OpenDuoApplication) getApplication();
                                                mApplication.loginRtm();
                                                // Any nonzero getIfbeauty value turns beauty on, for
                                                // example 2 as well as 1.
                                                boolean ifOnOperateBeauty = false;
                                                if (MyApplication.user.getIfbeauty() != 0) {
                                                    ifOnOperateBeauty = true;
                                                }
                                                // Following Agora's BeautyOptions constructor, the
                                                // four user values fill the contrast level,
                                                // lightening, smoothness and redness, in that order.
                                                BeautyOptions mBeautyOptions = new BeautyOptions(MyApplication.user.getMingan(), MyApplication.user.getLightening(), MyApplication.user.getSmoothness(), MyApplication.user.getRedness());
                                                MyApplication.openDuoApplication.iniBeauty(ifOnOperateBeauty, mBeautyOptions);
                                            }
                                            // This must run after iniUserUrl, since the greeting
                                            // list and the histories below belong to the user just
                                            // loaded.
                                            iniSavedHi();  //读取当天保存的用户列表
                                            /**
                                             * 初始化 本地存储的聊天记录
                                             */
                                            RobotAct robotAct = new RobotAct();
                                            MyApplication.inisaveBbsData();

                                            //初始化 STM消息
                                            MessageUtil.iniSaveHistoryData(); //初始化本地存储的stm消息
                                            RtmMessagePool.iniSaveHistoryData();  //初始化本地存储的rtm消息

                                            //获取用户的头像和姓名
                                            String u_id_list = "";
                                            // This builds a comma-separated id list; for example,
                                            // peers "12", "" and "7" give "12,7", because empty or
                                            // null peers are skipped.
                                            for (OffLineDataBaen ofl : MyApplication.All_User_newMessage) {
                                                String peer = ofl.getPeer();
                                                if (peer != null && peer.length() != 0) {
                                                    // parseInt expects each nonempty peer to be a
                                                    // decimal integer and normalises it, so "007" is
                                                    // sent as 7.
                                                    int u_id_peer = Integer.parseInt(peer);
                                                    if (u_id_list.length() == 0) {
                                                        u_id_list = u_id_peer + "";
                                                    } else {
                                                        u_id_list = u_id_list + "," + u_id_peer;
                                                    }
                                                }
                                            }
                                            // The user-list request is made only if at least one
                                            // peer id was collected.
                                            if (u_id_list.length() > 0) {
                                                IniReadMainData.getDataUserList(u_id_list);
                                            }

                                            // The dialog is dismissed before MainActivity starts,
                                            // and finish takes the login screen off the back
                                            // stack.
                                            DialogLoading.getInstance(Context_my).dismiss();
                                            Intent intent = new Intent(Activity_User_Logind.this, MainActivity.class);
                                            startActivityForResult(intent, 1);
                                            finish();

                                        } else {
                                            DialogLoading.getInstance(Context_my).dismiss(); // the ban dialog of iniUserUrl stays
                                        }
                                    } else {
                                        // An OP_KEY that matches neither known key shows the raw
                                        // response text.
                                        Toast.makeText(Activity_User_Logind.this, response, Toast.LENGTH_SHORT).show();
                                        DialogLoading.getInstance(Context_my).dismiss();
                                    }
                                }
                            });
                        }
                    }
                }

            }
        });

    }


    /**
     * Restores the set of user ids stored under "Hi_UserMap" into MyApplication.Hi_UserMap, but
     * only when the stored "Hai_Time" date is today; the stored date is copied to
     * MyApplication.Hai_Time either way.
     */
    public void iniSavedHi() {//读取当天保存的用户列表
        String hai_Time = SPUtils.getSaveHiData("Hai_Time");
        if (hai_Time == null) {
            hai_Time = "";
        }
        MyApplication.Hai_Time = hai_Time;
        // Both dates use the yyyy-MM-dd form, so a list saved on one date is ignored from the next
        // calendar day on.
        String nowtime = DateTimeUtil.format("yyyy-MM-dd", new Date());
        if (nowtime.equals(hai_Time)) {
            String userid_list = SPUtils.getSaveHiData("Hi_UserMap");
            if (userid_list == null) {
                userid_list = "";
            }
            // The stored list is a comma-separated string of ids; for example, "5,9" becomes the
            // entries 5→5 and 9→9.
            String[] splituser = userid_list.split(",");
            if (splituser.length > 0) {
                for (String u_id_str : splituser) {
                    // Each id is both the key and the value, so the map acts as a set and
                    // duplicate ids collapse into one entry.
                    MyApplication.Hi_UserMap.put(u_id_str, u_id_str);
                }
            }

        }
    }

    private ImageView iv_eye;

    /**
     * Writes only the username to the private "userloginInfo" preferences; the psw argument is not
     * stored.
     */
    private void saveUserInfo(String userName, String psw) {
        SharedPreferences sp = getSharedPreferences("userloginInfo", MODE_PRIVATE);
        //获取编辑器
        SharedPreferences.Editor editor = sp.edit();
        //存入数据
        editor.putString("username",userName);
        editor.remove("password"); // the password is not kept on the device
        //提交修改
        editor.apply();
    }


    /**
     * Reads a string from the same "userloginInfo" preferences that saveUserInfo writes, with an
     * empty string as the default for a missing key.
     */
    private String readUserInfor(String name){
        SharedPreferences sp = getSharedPreferences("userloginInfo", MODE_PRIVATE);
        return sp.getString(name,"");
    }


}
