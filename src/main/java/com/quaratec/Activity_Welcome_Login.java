/*
 * Start screen that registers itself in MyApplication.awl, wires the login and register buttons to
 * their activities, and at once posts a signed request to the index endpoint. A network failure
 * shows a toast. A response that is not a session timeout is checked for the OP_KEY: a match loads
 * session and configuration data through iniSessionVersion, and anything else is shown raw in a
 * toast.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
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

/**
 * 启动页：取会话和各配置表（index），然后去登录或注册。MainActivity起来后调closeMy关掉它。
 */
public class Activity_Welcome_Login extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_login);
        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        MyApplication.awl = this;

        findViewById(R.id.welcome_login).setOnClickListener(v -> startActivity(new Intent(this, Activity_User_Logind.class)));
        findViewById(R.id.welcome_reg).setOnClickListener(v -> startActivity(new Intent(this, Activity_User_Reg.class)));

        Map<String, String> parpMap = new HashMap<String, String>();
        // The sign is computed before "sign" itself is put into the map, so it covers only the
        // other parameters, and the map is empty at that point.
        String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
        parpMap.put("sign", sign);
        String url = WebUrl.getUrlParp(null, "https://test.service.example/main/index.jsp", MyApplication.getSessionid(), "");
        OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(Activity_Welcome_Login.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                JSONObject retMap = BOkHttpJson.parseDataToMap(response);
                // When ErrorData.sessionOutTime reports true, the response is not processed any
                // further here.
                if (!ErrorData.sessionOutTime(retMap)) {
                    if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_index)) {
                        //会话id、版本、礼物、价格、签名、充值表
                        MyApplication.iniSessionVersion(retMap);
                    } else {
                        Toast.makeText(Activity_Welcome_Login.this, response, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Lets other code finish this screen through the MyApplication.awl reference set in onCreate.
     */
    public void closeMy() {
        finish();
    }
}
