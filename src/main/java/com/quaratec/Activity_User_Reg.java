/*
 * Runs a phone-number sign-up screen where the user requests a verification code, fills in
 * nickname, password twice, sex and the agreement box, then submits a form post. setYzm posts the
 * phone number, starts a 60-second countdown on the send button and, when its request returns
 * either way, records that number in send_yem_phone. The register button proceeds only if the
 * number now typed equals that recorded one and every field check passes. Both requests add a sign
 * computed by WebUrl from the other parameters and the MD5 key, and build their URL with the
 * session id. On a success reply the screen opens a next screen chosen by the selected sex and
 * closes itself.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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

public class Activity_User_Reg extends Activity {
    private Button reg_buttom ;//注册
    private EditText reg_nTelEt, reg_yzmedit,reg_nPswEt1,reg_nPswEt2,reg_nickname;
    /**
     * Shared by setYzm and the register handler, which both overwrite it from the input; the send
     * callbacks read it when they run, not when the request was made.
     */
    private String phone = "";
    /**
     * Stays empty until a send request has returned, so registering is refused until then, since a
     * valid number never equals the empty string.
     */
    private String send_yem_phone = "";//本次发送验证码的手机号码
    private Button reg_yzmsend;//发送验证码
    /**
     * Replaced on each send and cancelled in onDestroy so it stops touching the button after the
     * screen is gone.
     */
    private MyCountDownTimer mTimer;//发送验证码倒计时
    private ImageView back_img,iv_eye,iv_eye1;
    private RadioGroup reg_radioGroupSex;
    private CheckBox reg_checkBox;
    private TextView reg_fuwuxiy,reg_yinsitiaokuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, as passwords
        // can be shown in clear on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        back_img = (ImageView) findViewById(R.id.back);

        reg_yzmsend = (Button) findViewById(R.id.reg_yzmsend);
        reg_buttom = (Button) findViewById(R.id.reg_buttom);
        reg_nTelEt = (EditText) findViewById(R.id.reg_nTelEt);
        reg_yzmedit = (EditText) findViewById(R.id.reg_yzmedit);
        reg_nPswEt1 = (EditText)findViewById(R.id.reg_nPswEt1);
        reg_nPswEt2 = (EditText)findViewById(R.id.reg_nPswEt2);
        reg_nickname = (EditText)findViewById(R.id.reg_nickname);
        reg_radioGroupSex= (RadioGroup) findViewById(R.id.reg_radioGroupSex);
        reg_checkBox = (CheckBox) findViewById(R.id.reg_checkBox);

        reg_fuwuxiy= (TextView) findViewById(R.id.reg_fuwuxiy);
        reg_yinsitiaokuan= (TextView) findViewById(R.id.reg_yinsitiaokuan);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.iv_eye= (ImageView) findViewById(R.id.iv_eye);
        // Shows the first password in clear only while the eye is held down and masks it again on
        // release.
        this.iv_eye.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int p = event.getAction();  //获取事件的类型
                int id = v.getId();         //获取事件发生的位置
                if (id == R.id.iv_eye){     //判断是否是密码后面的小眼睛
                    switch (p) {
                        case MotionEvent.ACTION_DOWN:   //如果类型是按下，就显示密码
                            iv_eye.setSelected(true);
                            reg_nPswEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            break;
                        case MotionEvent.ACTION_UP:     //松开时，隐藏密码
                            iv_eye.setSelected(false);
                            reg_nPswEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                    }
                }
                return true;  //一定要返回true，不然获取不到移动后等事件
            }
        });


        this.iv_eye1= (ImageView) findViewById(R.id.iv_eye1);
        // Same press-to-reveal behaviour as above, for the repeat password field.
        this.iv_eye1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int p = event.getAction();  //获取事件的类型
                int id = v.getId();         //获取事件发生的位置
                if (id == R.id.iv_eye1){     //判断是否是密码后面的小眼睛
                    switch (p) {
                        case MotionEvent.ACTION_DOWN:   //如果类型是按下，就显示密码
                            iv_eye1.setSelected(true);
                            reg_nPswEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            break;
                        case MotionEvent.ACTION_UP:     //松开时，隐藏密码
                            iv_eye1.setSelected(false);
                            reg_nPswEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                    }
                }
                return true;  //一定要返回true，不然获取不到移动后等事件
            }
        });

        // Both agreement links open Activity_Agree with request code 1 and differ only in the type
        // extra.
        this.reg_fuwuxiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_User_Reg.this, Activity_Agree.class);
                intent.putExtra("type","agree");
                startActivityForResult(intent,1);
            }
        });

        this.reg_yinsitiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_User_Reg.this, Activity_Agree.class);
                intent.putExtra("type","agree1");
                startActivityForResult(intent,1);
            }
        });


        this.reg_buttom.setOnClickListener(new View.OnClickListener(){
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(final View v) {

                // Read fresh from the input on every tap, overwriting the value set by setYzm.
                phone = reg_nTelEt.getText().toString();
                if(phone==null){phone="";}
                // An empty string from panduan means the number passed; any other text counts as
                // rejection.
                String phone_conm = PhoneComm.panduan(phone);
                if (phone_conm.length() != 0) {
                    Toast.makeText(Activity_User_Reg.this, "必须输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ties the code to the number it was sent to: a code sent for one number and then
                // used after editing the field to another is refused here.
                if (!phone.equals(send_yem_phone)) {
                    Toast.makeText(Activity_User_Reg.this, "手机号码已经修改！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String yenma = reg_yzmedit.getText().toString();
                if(yenma==null){yenma="";}
                if (yenma.length() == 0) { // the server checks the code it sent
                    Toast.makeText(Activity_User_Reg.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                //获得性别
                int sex=0;
                // If neither radio is checked the id matches no case and sex stays 0.
                int sexChoseId=reg_radioGroupSex.getCheckedRadioButtonId();
                switch (sexChoseId){
                    case R.id.reg_radio0: sex=0; break;
                    case R.id.reg_radio1: sex=1; break;
                }
                if(TextUtils.isEmpty(reg_nickname.getText().toString())){
                    Toast.makeText(Activity_User_Reg.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(TextUtils.isEmpty(reg_nPswEt1.getText().toString())){
                    Toast.makeText(Activity_User_Reg.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(TextUtils.isEmpty(reg_nPswEt2.getText().toString())){
                    Toast.makeText(Activity_User_Reg.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Exact string comparison, so a trailing space in one field makes the two
                // passwords differ.
                if(!reg_nPswEt1.getText().toString().equals(reg_nPswEt2.getText().toString())){
                    Toast.makeText(Activity_User_Reg.this, "输入两次的密码不一样", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(!reg_checkBox.isChecked()){
                    Toast.makeText(Activity_User_Reg.this, "用户协议必须认真阅读，并同意", Toast.LENGTH_SHORT).show();
                    return ;
                }

                // The form carries phone, sex as "0" or "1", password, nickname, the app's
                // fromtype as ft, and the code as vcode.
                final Map<String, String> parpMap = new HashMap<String, String>();
                parpMap.put("phone",phone);
                parpMap.put("sex",""+sex);
                parpMap.put("password",reg_nPswEt1.getText().toString());
                parpMap.put("nickname",reg_nickname.getText().toString());
                parpMap.put("ft",MyApplication.fromtype);
                parpMap.put("vcode",yenma);
                // Computed before "sign" is added, so the signature covers the six fields above
                // but not itself.
                String sign = WebUrl.getUrlParpSign(parpMap,MyApplication.getMD5_key());//获得签名
                parpMap.put("sign",sign);
                String reqUserUrl = "https://api.signup.example/login/reg.jsp";
                String url = WebUrl.getUrlParp(null,reqUserUrl, MyApplication.getSessionid(),"");
                OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Toast.makeText(Activity_User_Reg.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response){
                        JSONObject retMap = BOkHttpJson.parseDataToMap(response);
                        // OP_KEY equal to OP_KEY_reg means the server refused the sign-up; its msg
                        // is shown and the user stays on this screen to correct input.
                        if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_reg)){
                            Toast.makeText(Activity_User_Reg.this, BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_SHORT).show();
                        }else if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main)){
                            // OP_KEY_main marks success; the reply is handed to iniUserUrl before
                            // leaving the screen.
                            MyApplication.iniUserUrl(retMap);
                            // The radio group is read again at reply time rather than reusing sex,
                            // so a change after tapping register decides the route; with nothing
                            // checked no case matches and the screen stays open.
                            int sexChoseId=reg_radioGroupSex.getCheckedRadioButtonId();
                            switch (sexChoseId){
                                case R.id.reg_radio0: {
                                    Intent it = new Intent();
                                    it.setClass(Activity_User_Reg.this, Activity_User_Logind.class);
                                    startActivity(it);
                                    finish();
                                    break;
                                }
                                // Choosing the second option goes to Activity_User_Reg_Nv with
                                // from set to "reg" instead of the login screen.
                                case R.id.reg_radio1: {
                                    Intent it = new Intent();
                                    it.setClass(Activity_User_Reg.this, Activity_User_Reg_Nv.class);
                                    it.putExtra("from","reg");
                                    startActivity(it, new Bundle());
                                    finish();
                                    break;
                                }
                            }
                        }else{
                            // Any other OP_KEY, including a missing one, shows the raw reply text.
                            Toast.makeText(Activity_User_Reg.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                });






            }
        });
    }


    /**
     * Click handler taking the tapped RadioButton; it warns only when reg_radio1 becomes checked
     * and ignores every other id.
     */
    @SuppressLint("WrongConstant")
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton)view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.reg_radio1:
                if (checked)
                    Toast.makeText(Activity_User_Reg.this, "如果选择女性，必须经过平台身份审核后才能使用，请谨慎选择！", Toast.LENGTH_LONG).show();
                break;
        }
    }





    //发送验证码
    @SuppressLint("WrongConstant")
    public void setYzm(View v) {
        // Only emptiness is checked here; the format check through PhoneComm.panduan happens later
        // at register time.
        phone = reg_nTelEt.getText().toString();
        if(phone==null){phone="";}
        if(phone.length()<=0){
            Toast.makeText(Activity_User_Reg.this, "手机号必须输入！",Toast.LENGTH_LONG).show();
            return ;
        }
        // 总共60秒倒计，间隔1s
        mTimer = new MyCountDownTimer(60000, 1000, reg_yzmsend, R.drawable.big_v_home_btn, R.drawable.disabled);
        // Started before the request goes out, so the send button is locked for 60 seconds whether
        // or not the request succeeds.
        mTimer.start();//开始执行倒计时
        //请求：验证码由服务器生成并发送
        Map<String, String> parpMap = new HashMap<String, String>();
        parpMap.put("phone",phone);
        String sign = WebUrl.getUrlParpSign(parpMap,MyApplication.getMD5_key());//获得签名
        // Signed over the phone number alone, as it is the only other parameter.
        parpMap.put("sign",sign);

        String reqUserUrl = "https://api.signup.example/login/sendyzm.jsp";
        String url = WebUrl.getUrlParp(null,reqUserUrl, MyApplication.getSessionid(),"");
        OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(Activity_User_Reg.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                // Recorded here as in onResponse, so the register check accepts this number
                // whichever way the request ended.
                send_yem_phone = phone;
            }
            @Override
            public void onResponse(String response){
                Toast.makeText(Activity_User_Reg.this, "验证码已经调用", Toast.LENGTH_LONG).show();
                // Uses the phone field as it is when the reply arrives; a register tap in between
                // that re-reads the input changes the number recorded.
                send_yem_phone = phone;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is still null if no code was requested on this screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 自定义CountDownTimer
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * The send button whose text, clickability and background the timer drives.
         */
        private Button mBtn;
        /**
         * Drawable resource ids; setYzm passes big_v_home_btn for the unlocked state and disabled
         * for the counting state.
         */
        private int mEnable;
        private int mDisable;



        public MyCountDownTimer(long millisInFuture, long countDownInterval,
                                Button btn, int enable, int disable) {
            super(millisInFuture, countDownInterval);
            this.mBtn = btn;
            this.mEnable = enable;
            this.mDisable = disable;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reapplied on every tick, so the button stays unclickable for the whole countdown;
            // with 45500 ms left, integer division shows "45s".
            mBtn.setClickable(false);
            // 把秒数显示到按钮上
            mBtn.setText(millisUntilFinished / 1000 + "s");
            // 更改按钮背景颜色
            mBtn.setBackgroundResource(mDisable);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            mBtn.setText("重新获取验证码");
            // Unlocks the button and restores its enabled background so a new code can be
            // requested.
            mBtn.setClickable(true);
            // 更改按钮背景颜色
            mBtn.setBackgroundResource(mEnable);
        }

    }



}
