/*
 * Checks a freshly registered woman's my tab and settings screens by driving the real activities
 * through AppDriver and MyTabTest helpers. Every test starts from myTab, which registers an
 * account only while the static phone is null and otherwise logs in with the stored number and
 * password 123456. All tests after the first therefore share that account and its saved state.
 * Pages shown in Activity_Agree are checked through page(), which fetches the URL and headers the
 * WebView recorded.
 */
package com.quaratec;

import android.view.View;
import android.webkit.WebView;

import com.quaratec.comm.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import static com.quaratec.MyTabTest.opens;
import static com.quaratec.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A woman's "my" tab and settings, as a woman registered here (under review) sees them. */
@RunWith(RobolectricTestRunner.class)
public class WomanSettingsTest {
    /**
     * Null until the first registration; after that it is reused for every login and as the
     * feedback contact.
     */
    private static String phone;


    @Test
    public void myTabShowsHerRatingPriceAndEarnings() throws Exception {
        MainActivity main = myTab();
        assertEquals("评级：1级   (视频30钻石/分钟)", text(main, R.id.my_dangci));
        assertEquals(View.GONE, main.findViewById(R.id.pay_add_vip).getVisibility());
        assertEquals("under review", View.VISIBLE, main.findViewById(R.id.my_shenhe).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tixian_ly).getVisibility());

        Activity_Tixian tixian = opens(main.findViewById(R.id.tixian_ly), Activity_Tixian.class);
        assertEquals("0钻", text(tixian, R.id.money_num));
        WebView income = opens(tixian.findViewById(R.id.sy_his), Activity_Agree.class).findViewById(R.id.web_view_agree);
        // The income page is requested with her user id in an id header, and page() resends the
        // recorded headers, so the fetched page matches what the WebView asked for.
        assertEquals(MyApplication.user.getId() + "", shadowOf(income).getLastAdditionalHttpHeaders().get("id"));
        // A new account has no earnings yet, so the page must show its empty-record text.
        assertTrue(page(income).contains("<h3>收益记录</h3><p>暂无收益记录</p>"));
        WebView withdrawals = opens(tixian.findViewById(R.id.tx_his), Activity_Agree.class).findViewById(R.id.web_view_agree);
        assertTrue(page(withdrawals).contains("<h3>提现记录</h3>"));
    }

    @Test
    public void settingsShowHerRowsEachOpeningItsScreen() {
        Activity_Set set = settings();
        for (int row : new int[]{R.id.renzhen_ly, R.id.beauty_ly, R.id.atuoreturn_ly}) {
            assertEquals(View.VISIBLE, set.findViewById(row).getVisibility());
        }
        assertEquals("renzheng_update", opens(set.findViewById(R.id.renzhen_ly), Activity_User_Reg_Nv.class).getIntent().getStringExtra("from"));
        opens(set.findViewById(R.id.beauty_ly), Activity_Beauty.class);
        opens(set.findViewById(R.id.atuoreturn_ly), Activity_AutoReturn.class);
        opens(set.findViewById(R.id.password_ly), Activity_User_Forget.class);
        opens(set.findViewById(R.id.yijian_ly), Activity_Set_Yijianfankui.class);
        opens(set.findViewById(R.id.guanyu_ly), Activity_Set_About.class);
    }

    @Test
    public void autoReplyIsSavedAndShownAgain() {
        Activity_Set set = settings();
        Activity_AutoReturn edit = opens(set.findViewById(R.id.atuoreturn_ly), Activity_AutoReturn.class);
        // A suffix from 0 to 999 makes each run's reply likely to differ from one saved earlier on
        // the shared account, so reading it back shows that this save took effect.
        String reply = "稍等，马上回来" + new Random().nextInt(1000);
        AppDriver.type(edit, R.id.content, reply);
        AppDriver.expectToast(edit.findViewById(R.id.tijiao), "保存完成，已经生效！");
        assertTrue(edit.isFinishing());
        // The editor finished after saving, so this opens a new one that must load the stored
        // reply into the content field.
        assertEquals(reply, text(opens(set.findViewById(R.id.atuoreturn_ly), Activity_AutoReturn.class), R.id.content));
    }

    @Test
    public void feedbackNeedsBothFieldsThenIsSent() {
        Activity_Set_Yijianfankui feedback = opens(settings().findViewById(R.id.yijian_ly), Activity_Set_Yijianfankui.class);
        AppDriver.type(feedback, R.id.des, "视频有点卡");
        AppDriver.expectToast(feedback.findViewById(R.id.tijiao), "联系方式必须填写");
        AppDriver.type(feedback, R.id.lianxi, phone);
        // Filling the contact and clearing the description isolates the other check, so each toast
        // is caused by exactly one empty field.
        AppDriver.type(feedback, R.id.des, "");
        AppDriver.expectToast(feedback.findViewById(R.id.tijiao), "反馈意见必须填写");
        AppDriver.type(feedback, R.id.des, "视频有点卡");
        AppDriver.expectToast(feedback.findViewById(R.id.tijiao), "我们已经收到您的意见和建议，非常谢谢您的帮助。工作人员会及时处理并在必要的时候联系您！");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAgreementAndPrivacy() throws Exception {
        Activity_Set_About about = opens(settings().findViewById(R.id.guanyu_ly), Activity_Set_About.class);
        assertEquals("1.0", text(about, R.id.versionName));
        assertTrue(page(opens(about.findViewById(R.id.fuwuxieyi), Activity_Agree.class).findViewById(R.id.web_view_agree)).contains("<h3>用户服务协议</h3>"));
        assertTrue(page(opens(about.findViewById(R.id.yinsitiaokuan), Activity_Agree.class).findViewById(R.id.web_view_agree)).contains("<h3>隐私条款</h3>"));
    }

    /** Registers a woman once per class through the registration screen, then logs her in and shows the "my" tab. */
    private static MainActivity myTab() {
        if (phone == null) {
            phone = AppDriver.register(true);
        }
        MainActivity main = AppDriver.login(phone, "123456");
        AppDriver.click(main, R.id.rb_my);
        return main;
    }

    private static Activity_Set settings() {
        return opens(myTab().findViewById(R.id.set_ly), Activity_Set.class);
    }

    /** What the server sends the WebView for the page it was told to load, with the headers it was given. */
    private static String page(WebView web) throws Exception {
        // Robolectric's WebView only records what it was told to load, so the body is fetched here
        // over a plain URL connection.
        URLConnection c = new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Headers are null when the page was loaded without any; the request then carries none.
        if (headers != null) headers.forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes it throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
