package com.quaratec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quaratec.comm.MyApplication;
import com.quaratec.tool.ButtonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does: starts it from its launcher, clicks, types, waits for stubs/server. */
public class AppDriver {

    /** Runs the main looper (and its clock) for ms milliseconds, letting server answers arrive. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the app from its launcher, as Android does, and waits for a new session from the server. */
    public static Activity_Welcome_Login start() {
        resetClickGuard();
        String before = MyApplication.getSessionid();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity_Welcome_Login welcome = (Activity_Welcome_Login) Robolectric.buildActivity(
                Activity_Welcome_Login.class, launch).setup().get();
        waitFor("the session", () -> MyApplication.getSessionid() != null && MyApplication.getSessionid().length() > 0
                && !MyApplication.getSessionid().equals(before));
        return welcome;
    }

    /**
     * A real start is a new process, whose double-click guard starts fresh; here ButtonUtils keeps the last
     * click's SystemClock time in a static while Robolectric restarts the clock for each test.
     */
    static void resetClickGuard() {
        try {
            Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app and logs in through the login screen; returns the main screen. */
    public static MainActivity login(String phone, String password) {
        Activity_User_Logind login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        type(login, R.id.lg_nTelEt, phone);
        type(login, R.id.lg_nPswEt, password);
        click(login, R.id.lg_nLoginBt);
        return waitForActivity(MainActivity.class);
    }

    /** Clicks a view (past the app's double-click guard, after a second); returns the activity for chaining. */
    public static <T extends Activity> T click(T activity, int id) {
        click(activity.findViewById(id));
        return activity;
    }

    public static void click(View view) {
        assertNotNull("view to click", view);
        run(1100);
        view.performClick();
        run(200);
    }

    /** Clicks and waits for the toast (the screen's own check, or the server's answer). */
    public static void expectToast(Activity activity, int id, String text) {
        expectToast(activity.findViewById(id), text);
    }

    public static void expectToast(View view, String text) {
        ShadowToast.reset();
        click(view);
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a new member with a fresh phone number through the registration screen; returns the phone. */
    public static String register(boolean woman) {
        Activity_User_Reg reg = open(click(start(), R.id.welcome_reg), Activity_User_Reg.class);
        String phone = "167" + (10000000 + new Random().nextInt(90000000));
        type(reg, R.id.reg_nTelEt, phone);
        type(reg, R.id.reg_yzmedit, sendCode(reg, R.id.reg_yzmsend, phone));
        type(reg, R.id.reg_nickname, "访客" + phone.substring(7));
        type(reg, R.id.reg_nPswEt1, "123456");
        type(reg, R.id.reg_nPswEt2, "123456");
        if (woman) click(reg, R.id.reg_radio1);
        ((CheckBox) reg.findViewById(R.id.reg_checkBox)).setChecked(true);
        click(reg, R.id.reg_buttom);
        if (woman) waitForActivity(Activity_User_Reg_Nv.class);
        else waitForActivity(Activity_User_Logind.class);
        return phone;
    }

    /** Sends the code through the screen's button; returns the code the server's SMS got. */
    public static String sendCode(Activity activity, int button, String phone) {
        expectToast(activity, button, "验证码已经调用");
        return server("/stub/sms.jsp?phone=" + phone).replaceAll(".*\"vcode\":\"(\\d*)\".*", "$1");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the last click started, created and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the app starts an activity of that class (skipping others started meanwhile), then shows it. */
    public static <T extends Activity> T waitForActivity(Class<T> expected) {
        Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Calls a test-only endpoint of stubs/server (never called by the app), e.g. "/stub/paid.jsp?u_id=1001". */
    public static String server(String pathAndQuery) {
        try (InputStream in = new URL("https://test.service.example" + pathAndQuery).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
