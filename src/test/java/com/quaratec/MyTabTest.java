/*
 * Drives seed user 1001's "my" tab under Robolectric through the shared AppDriver helpers. Each
 * test logs him in through myTab, clicks rows and buttons, and waits for the screens, toasts or
 * dialogs they bring up. The purchase test reads the diamond count and VIP days first. It then
 * checks that submitted orders change nothing, and after the server's paid stub and a new login it
 * checks the credit. The settings test checks the hidden woman-only rows and the update check,
 * before and after the installed versionCode matches the server's. The log-out test has an RTM
 * peer send a message, quits, and finds the text in the "liaotian" preferences.
 */
package com.quaratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.agora.EngineEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import update.UpdateAppActivity;

import static com.quaratec.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The man's "my" tab (seed user 1001): his account, buying diamonds and VIP, settings, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {



    @Test
    public void myTabShowsTheManAndBuysDiamondsAndVip() {
        MainActivity main = myTab();
        assertEquals("张伟", text(main, R.id.my_name));
        assertEquals("ID:1001", text(main, R.id.my_id));
        ImageView photo = main.findViewById(R.id.my_img);
        // A drawable that Robolectric reports as not created from a resource id (-1) was set from
        // loaded data rather than from a layout or placeholder resource, so the wait ends only
        // once the server photo is shown.
        AppDriver.waitFor("his photo from the server", () -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(View.GONE, main.findViewById(R.id.my_dangci).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tixian_ly).getVisibility());
        int diamonds = Integer.parseInt(text(main, R.id.diamond));
        // Both baselines are read before any order so the final checks can compare against them.
        int vipDays = vipDays(text(main, R.id.pay_add_vip));
        int[] rows = {R.id.xiangce_ly, R.id.shipin_ly, R.id.xinxi_ly, R.id.biaoqian_ly, R.id.guanzhu_ly, R.id.set_ly};
        Class<?>[] screens = {Activity_XiangCe.class, Activity_Avi.class, Activity_Xinxi.class, Activity_Qianming.class,
                Activity_GuanzhuWo.class, Activity_Set.class};
        // rows and screens are parallel arrays: the row at index i must open the activity at index
        // i, so adding a row means adding its screen at the same position; asSubclass gives opens
        // the Activity-typed class it requires.
        for (int i = 0; i < rows.length; i++) opens(main.findViewById(rows[i]), screens[i].asSubclass(Activity.class));

        PayActivity pay = opens(main.findViewById(R.id.pay_add_diamond), PayActivity.class);
        assertEquals("获得300钻石", text(pay, R.id.diamond_2_show));
        AppDriver.click(pay, R.id.diamond_ly_2);
        AppDriver.expectToast(pay.findViewById(R.id.pay_buttom), "计费申请提交成功！");
        // The user object's cost holds the same diamond balance the tab printed, so an order that
        // is only submitted must leave it equal.
        assertEquals("an unpaid order credits nothing", diamonds, MyApplication.user.getCost());
        AppDriver.click(pay, R.id.rb_pay_vip);
        assertEquals("￥198", text(pay, R.id.vip_2));
        AppDriver.click(pay, R.id.vip_ly_2);
        AppDriver.expectToast(pay.findViewById(R.id.vip_buttom), "计费申请提交成功！");
        assertEquals(diamonds, MyApplication.user.getCost());

        // Marks this user's orders as paid on the server; the fresh myTab login is what makes the
        // tab reload diamonds and VIP time.
        AppDriver.server("/stub/paid.jsp?u_id=1001");
        main = myTab();
        assertEquals(diamonds + 300, Integer.parseInt(text(main, R.id.diamond)));
        // Days are the whole-day part of the remaining time, so a year bought on top of 0 days
        // reads 364 (364天23小时59分); the line is the failure message so a mismatch shows what was
        // displayed.
        assertTrue(text(main, R.id.pay_add_vip), vipDays(text(main, R.id.pay_add_vip)) >= vipDays + 364);
    }

    @Test
    public void manSettingsLackTheWomanRowsAndCheckForUpdate() throws Exception {
        // opens returns the settings activity itself so its hidden rows can be inspected.
        Activity_Set set = opens(myTab().findViewById(R.id.set_ly), Activity_Set.class);
        for (int row : new int[]{R.id.renzhen_ly, R.id.beauty_ly, R.id.atuoreturn_ly}) {
            assertEquals(View.GONE, set.findViewById(row).getVisibility());
        }
        // The installed app is versionCode 1, the server publishes Ver 2 (seed.txt): a download is offered.
        AppDriver.click(set, R.id.jiancha_ly);
        // The update offer is a platform AlertDialog, reached through ShadowAlertDialog, unlike
        // the app's own dialog used further down.
        UpdateAppActivity update = AppDriver.waitForActivity(UpdateAppActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("1. 优化视频通话画质；2. 修复已知问题。", shadowOf(offer).getMessage().toString());
        Button download = offer.getButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.click(download);
        AppDriver.waitFor("the download", () -> download.getText().toString().equals("下载完成"));
        // The download counts as done only if update.apk in the update screen's cache directory
        // has bytes.
        assertTrue(Files.size(new File(update.getCacheDir(), "update.apk").toPath()) > 0);

        // Once the installed app is the server's version, the check says so.
        Context app = RuntimeEnvironment.getApplication();
        // Editing the shadow package manager's stored package info sets the installed versionCode
        // to the server's published version, so the next check must report that no update exists.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        AppDriver.click(set, R.id.jiancha_ly);
        assertEquals("已经是最新版本!", ((TextView) AppDriver.latestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void logOutSavesTheMessagesAndClosesTheApp() throws Exception {
        MainActivity main = myTab();
        // A second RTM client logged in as 00000999 acts as the sender; the test passes no token
        // and no result callbacks.
        RtmClient peer = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "x", new EngineEventListener());
        peer.login(null, "00000999", null);
        RtmMessage message = peer.createMessage();
        // The nanoTime suffix makes the text unique, so the preference checks cannot match text
        // saved by an earlier test.
        String words = "退出前的消息" + System.nanoTime();
        message.setText(words);
        peer.sendMessageToPeer("00001001", message, new SendMessageOptions(), null);
        // The app keeps an offline data bean per sender; its appearance shows the message arrived
        // before quitting.
        AppDriver.waitFor("the message", () -> MyApplication.getOfflineDataBean("00000999") != null);

        Activity_Set set = opens(main.findViewById(R.id.set_ly), Activity_Set.class);
        AppDriver.click(set, R.id.quit_buttom);
        // Quitting from settings must finish both the settings screen and the main screen beneath
        // it.
        assertTrue(main.isFinishing() && set.isFinishing());
        android.content.SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("liaotian", Context.MODE_PRIVATE);
        // Both saved strings, the conversation list and the RTM message pool, must hold the text
        // written on quit.
        assertTrue(saved.getString("bbs_xiaoxiList1", "").contains(words));
        assertTrue(saved.getString("bbs_rtmMessagePool", "").contains(words));
    }

    /** Logs 1001 in and shows the "my" tab. */
    private static MainActivity myTab() {
        // Logging in again on each call is what lets the purchase test see values refreshed from
        // the server.
        MainActivity main = AppDriver.login("13800000001", "123456");
        AppDriver.click(main, R.id.rb_my);
        return main;
    }

    /** Days left on the VIP line ("VIP:(364天23小时59分)后到期"), 0 when it offers to buy. */
    private static int vipDays(String line) {
        // With no VIP the line is the buy offer, counted as 0 days.
        if (line.equals("购买VIP打折券")) return 0;
        // The days group is optional: "VIP:(364天23小时59分)后到期" gives 364, while a line under a day
        // such as "VIP:(5小时3分)后到期" leaves group 1 null.
        Matcher m = Pattern.compile("^VIP:\\((?:(\\d+)天)?.*\\)后到期$").matcher(line);
        // Any other line fails the test, with the line itself as the message.
        assertTrue(line, m.matches());
        return m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
    }


    /**
     * Clicks the row and returns the activity of the given class that the click starts, already
     * typed.
     */
    static <T extends Activity> T opens(View row, Class<T> screen) {
        AppDriver.click(row);
        return AppDriver.waitForActivity(screen);
    }


}
