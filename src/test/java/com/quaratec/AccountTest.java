/*
 * Robolectric tests that drive the account screens through the AppDriver helpers. They check both
 * the feedback shown on screen and the MyApplication statics the app fills in. Each test starts
 * from the launcher and fills a form one field at a time, so every expectToast brings up the next
 * validation message in order before the server finally accepts the data. New phones and passwords
 * are randomised so runs against the same server do not collide, while fixed numbers name preset
 * accounts.
 */
package com.quaratec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import static com.quaratec.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, registration, certification, login and password reset, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void freshClickGuard() {
        resetClickGuard();
    }

    /** The launcher gets a new session and the tables from the server, and offers login and registration. */
    @Test
    public void startLoadsSessionAndTables() {
        // Saved before start so the assertion below proves that start obtained a different session
        // id.
        String before = MyApplication.getSessionid();
        MyApplication.trade_Rate.clear(); // statics may hold an earlier start's tables
        MyApplication.talk_Set.clear();
        Activity_Welcome_Login welcome = start();
        assertNotEquals(before, MyApplication.getSessionid());
        // trade_Rate and talk_Set were cleared above, so these hits show that start filled them;
        // GiftMap and payAddMap are checked by their contents only.
        assertEquals(0.1f, MyApplication.trade_Rate.get(1001), 0);
        assertEquals(Integer.valueOf(30), MyApplication.talk_Set.get(1));
        assertEquals(16, MyApplication.GiftMap.size());
        assertEquals("6,60", MyApplication.payAddMap.get(1));
        // Both buttons are tried on the same welcome screen.
        open(click(welcome, R.id.welcome_login), Activity_User_Logind.class);
        open(click(welcome, R.id.welcome_reg), Activity_User_Reg.class);
    }

    /** Each check before posting, a taken phone refused by the server, then a man goes on to login. */
    @Test
    public void registerManChecksThenGoesToLogin() {
        Activity_User_Reg reg = open(click(start(), R.id.welcome_reg), Activity_User_Reg.class);
        // taken is a preset registered number, while phone is new on every run.
        String phone = freshPhone(), taken = "13800000007";
        type(reg, R.id.reg_nTelEt, "1380000");
        // A seven-digit number fails the format check before anything is posted.
        expectToast(reg, R.id.reg_buttom, "必须输入正确手机号码");
        type(reg, R.id.reg_nTelEt, taken);
        // Sending the code ties it to taken, so switching the field to another number afterwards
        // is refused with the phone-changed message.
        String code = sendCode(reg, R.id.reg_yzmsend, taken);
        type(reg, R.id.reg_nTelEt, phone);
        expectToast(reg, R.id.reg_buttom, "手机号码已经修改！");
        type(reg, R.id.reg_nTelEt, taken);
        expectToast(reg, R.id.reg_buttom, "验证码错误");
        // The code with a trailing 0 gets past the screen's own check and reaches the nickname
        // prompt, but the server refuses it at the later step.
        type(reg, R.id.reg_yzmedit, code + "0");
        expectToast(reg, R.id.reg_buttom, "请输入用户名");
        type(reg, R.id.reg_nickname, "新人" + phone.substring(7));
        expectToast(reg, R.id.reg_buttom, "请输入密码");
        type(reg, R.id.reg_nPswEt1, "abc123");
        expectToast(reg, R.id.reg_buttom, "请再次输入密码");
        type(reg, R.id.reg_nPswEt2, "abc124");
        expectToast(reg, R.id.reg_buttom, "输入两次的密码不一样");
        type(reg, R.id.reg_nPswEt2, "abc123");
        expectToast(reg, R.id.reg_buttom, "用户协议必须认真阅读，并同意");
        ((CheckBox) reg.findViewById(R.id.reg_checkBox)).setChecked(true);
        expectToast(reg, R.id.reg_buttom, "验证码错误"); // the server checks the code it sent
        type(reg, R.id.reg_yzmedit, code);
        // With the right code, the server reports that taken is already registered, so no account
        // is created.
        expectToast(reg, R.id.reg_buttom, "该手机号已经注册");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the send button's countdown
        // After the countdown a fresh code is sent for the new phone and the full form is posted.
        type(reg, R.id.reg_nTelEt, phone);
        type(reg, R.id.reg_yzmedit, sendCode(reg, R.id.reg_yzmsend, phone));
        click(reg, R.id.reg_buttom);
        waitForActivity(Activity_User_Logind.class);
        assertEquals(phone, MyApplication.user.getPhone());
        // No sex radio was clicked, so the account is saved with sex 0 and goes straight to login.
        assertEquals(0, MyApplication.user.getSex());
    }

    /**
     * A woman goes on to certification; its checks, the ID and photo uploads through the
     * picture selector, each into its own slot, and the submit, after which she goes on to login.
     */
    @Test
    public void registerWomanThenCertifies() throws Exception {
        Activity_User_Reg reg = open(click(start(), R.id.welcome_reg), Activity_User_Reg.class);
        String phone = freshPhone();
        type(reg, R.id.reg_nTelEt, phone);
        type(reg, R.id.reg_yzmedit, sendCode(reg, R.id.reg_yzmsend, phone));
        type(reg, R.id.reg_nickname, "新人" + phone.substring(7));
        type(reg, R.id.reg_nPswEt1, "abc123");
        type(reg, R.id.reg_nPswEt2, "abc123");
        // reg_radio1 selects sex 1, which sends the user to certification instead of login.
        click(reg, R.id.reg_radio1);
        ((CheckBox) reg.findViewById(R.id.reg_checkBox)).setChecked(true);
        click(reg, R.id.reg_buttom);
        Activity_User_Reg_Nv nv = waitForActivity(Activity_User_Reg_Nv.class);
        assertEquals(1, MyApplication.user.getSex());

        // The empty name fails first; after that a 17-character ID number fails and the
        // 18-character one ending in X passes.
        expectToast(nv, R.id.reg_buttom_yz, "真实姓名输入错误");
        type(nv, R.id.reg_name, "测试");
        type(nv, R.id.reg_cardcode, "11010120000101123");
        expectToast(nv, R.id.reg_buttom_yz, "身份证号码输入错误");
        type(nv, R.id.reg_cardcode, "11010120000101123X");
        // 9999 is an unknown union id, while 1001 exists on the server.
        type(nv, R.id.reg_t_id, "9999");
        expectToast(nv, R.id.reg_buttom_yz, "工会不存在，请确认后再填写");
        type(nv, R.id.reg_t_id, "1001");

        // Each pick fills only its own slot: after the ID front and the photo, card_2 stays empty
        // and img2 stays 0.
        pick(nv, R.id.reg_card_1);
        waitFor("ID card uploaded", () -> MyApplication.user.getCard_1().endsWith(".jpg"));
        pick(nv, R.id.reg_img);
        waitFor("photo uploaded", () -> MyApplication.user.getImg1() != 0);
        assertEquals("", MyApplication.user.getCard_2());
        assertEquals(0, MyApplication.user.getImg2());

        click(nv, R.id.reg_buttom_yz);
        waitForActivity(Activity_User_Logind.class);
        assertEquals("测试", MyApplication.user.getTruename());
        assertEquals("11010120000101123X", MyApplication.user.getCardcode());
        assertEquals(1001, MyApplication.user.getT_id());
        // A fresh certification is saved with status 0.
        assertEquals(0, MyApplication.user.getStatus());
    }

    /** Certification from settings: the screen shows her saved data and saves a change. */
    @Test
    public void certificationFromSettingsSavesChange() {
        // A preset account that already has certification data.
        MainActivity main = login("13900000006", "123456");
        click(main.findViewById(R.id.rb_my));
        click(main, R.id.set_ly);
        Activity_Set set = waitForActivity(Activity_Set.class);
        click(set, R.id.renzhen_ly);
        Activity_User_Reg_Nv nv = waitForActivity(Activity_User_Reg_Nv.class);
        assertEquals("孙悦", text(nv, R.id.reg_name));
        assertEquals("中国农业银行", ((Spinner) nv.findViewById(R.id.reg_bank)).getSelectedItem());
        // When the screen is reached from settings, the union id field cannot be edited.
        assertFalse(nv.findViewById(R.id.reg_t_id).isFocusable());
        // 622848 followed by nine random digits from 100000000 to 999999999 gives a 15-digit
        // number that differs from run to run, so the save is a real change.
        String bankNum = "622848" + (100000000 + new Random().nextInt(900000000));
        type(nv, R.id.reg_bank_num, bankNum);
        click(nv, R.id.reg_buttom_yz);
        waitFor("saved", nv::isFinishing);
        assertEquals(bankNum, MyApplication.user.getBank_num());
        // Fields that were not touched keep their saved values.
        assertEquals("110101200206061234", MyApplication.user.getCardcode());
    }

    /** The login checks, a wrong password refused, success opens the home data, and the phone is remembered, not the password. */
    @Test
    public void loginChecksThenOpensHomeAndRemembers() {
        Activity_User_Logind login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        // An empty phone, then an empty password, then a wrong password each stop the login with
        // their own message.
        expectToast(login, R.id.lg_nLoginBt, "必须输入手机号");
        type(login, R.id.lg_nTelEt, "13800000007");
        expectToast(login, R.id.lg_nLoginBt, "密码必须输入");
        type(login, R.id.lg_nPswEt, "654321");
        expectToast(login, R.id.lg_nLoginBt, "手机号或密码错误");
        type(login, R.id.lg_nPswEt, "123456");
        click(login, R.id.lg_nLoginBt);
        waitForActivity(MainActivity.class);
        // 13800000007 is preset as user 1018.
        assertEquals(1018, MyApplication.user.getId());
        waitFor("the hot list of women", () -> MyApplication.main_ReMen.size() > 1 && MyApplication.main_ReMen.get(1).getSex() == 1);

        // A second start in the same process shows what persists from the first.
        login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        assertEquals(4, MyApplication.GiftList.size()); // a further start rebuilds the gift pages, not appends them
        // The phone field is refilled from the last login, while the password field is left empty.
        assertEquals("13800000007", text(login, R.id.lg_nTelEt));
        assertEquals("", text(login, R.id.lg_nPswEt));
    }

    /** A banned account gets its dialog with the reason, and stays out. */
    @Test
    public void bannedAccountGetsItsDialog() {
        Activity_User_Logind login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        // 13800000004 is a preset banned account.
        type(login, R.id.lg_nTelEt, "13800000004");
        type(login, R.id.lg_nPswEt, "123456");
        click(login, R.id.lg_nLoginBt);
        waitFor("the ban dialog", () -> "你的账号处于封停状态：发布违规内容".equals(message(latestDialog())));
        // The loading dialog is closed and no screen was started, so the ban keeps the user on the
        // login screen.
        assertFalse(DialogLoading.instance.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Confirming the dialog also closes the login screen.
        click(latestDialog().findViewById(R.id.dialog_ok));
        assertTrue(login.isFinishing());
    }

    /** Reset the password from the login screen: checks, an unknown phone refused, then login with the new one. */
    @Test
    public void resetPasswordThenLoginWithIt() {
        Activity_User_Logind login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        Activity_User_Forget forget = open(click(login, R.id.nLogForGetPsw), Activity_User_Forget.class);
        // unknown is a fresh phone that nobody has registered, and phone is preset as user 1020.
        // The password is new on each run, so the final login proves the reset took effect.
        String unknown = freshPhone(), phone = "13800000008", password = "pw" + new Random().nextInt(100000);
        // Ten digits starting with 2 fail the local format check.
        type(forget, R.id.forget_nTelEt, "2380000000");
        expectToast(forget, R.id.forget_nLoginBt, "必须输入正确手机号码");
        type(forget, R.id.forget_nTelEt, unknown);
        String code = sendCode(forget, R.id.forget_yzmsend, unknown);
        type(forget, R.id.forget_nTelEt, phone);
        expectToast(forget, R.id.forget_nLoginBt, "手机号码已经修改！");
        type(forget, R.id.forget_nTelEt, unknown);
        expectToast(forget, R.id.forget_nLoginBt, "验证码错误");
        type(forget, R.id.forget_yzm, code);
        expectToast(forget, R.id.forget_nLoginBt, "请输入密码");
        type(forget, R.id.forget_nPswEt1, password);
        expectToast(forget, R.id.forget_nLoginBt, "请再次输入密码");
        type(forget, R.id.forget_nPswEt2, password + "x");
        expectToast(forget, R.id.forget_nLoginBt, "输入两次的密码不一样");
        type(forget, R.id.forget_nPswEt2, password);
        // Every local check passes, so the server answers that the unknown phone is not
        // registered.
        expectToast(forget, R.id.forget_nLoginBt, "该手机号尚未注册");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the send button's countdown
        type(forget, R.id.forget_nTelEt, phone);
        code = sendCode(forget, R.id.forget_yzmsend, phone);
        type(forget, R.id.forget_yzm, code + "0");
        expectToast(forget, R.id.forget_nLoginBt, "验证码错误"); // the server checks the code it sent
        type(forget, R.id.forget_yzm, code);
        click(forget, R.id.forget_nLoginBt);
        login = waitForActivity(Activity_User_Logind.class);
        type(login, R.id.lg_nTelEt, phone);
        type(login, R.id.lg_nPswEt, password);
        click(login, R.id.lg_nLoginBt);
        waitForActivity(MainActivity.class);
        assertEquals(1020, MyApplication.user.getId());
    }

    /**
     * Builds 166 plus an eight-digit number from 10000000 to 99999999, so the result is always
     * eleven digits starting with 166; for example, 10000000 + 1234567 gives 16611234567.
     */
    private static String freshPhone() {
        return "166" + (10000000 + new Random().nextInt(90000000));
    }


    /** Clicks a picture slot, then answers the picture selector it opened with one picked, compressed JPEG. */
    private static void pick(Activity activity, int slot) throws Exception {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // earlier screens' starts
        Thread.sleep(800); // the picker's own double-click guard counts real time
        click(activity, slot);
        // The only result request still pending is the one this click made.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked file is a four-byte .jpg in the activity's cache directory, marked as already
        // compressed to itself.
        File jpg = File.createTempFile("pick", ".jpg", activity.getCacheDir());
        Files.write(jpg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LocalMedia media = new LocalMedia();
        media.setPath(jpg.getPath());
        media.setCompressed(true);
        media.setCompressPath(jpg.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Reset so that the toast awaited below can only come from this upload.
        ShadowToast.reset();
        // putIntentResult builds the intent the selector itself returns, which is fed back to the
        // activity as RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        waitFor("上传完成", () -> ShadowToast.showedToast("上传完成"));
    }




    static String message(Dialog dialog) {
        // Null-safe: a missing dialog and a dialog without a message view both give null.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }
}
