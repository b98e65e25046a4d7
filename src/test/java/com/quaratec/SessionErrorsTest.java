package com.quaratec;

import com.quaratec.comm.MyApplication;
import com.quaratec.tool.WebUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.quaratec.AppDriver.*;
import static org.junit.Assert.assertTrue;

/** The dialogs of comm/ErrorData that end a session, each reached through the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class SessionErrorsTest {

    @Before
    public void freshClickGuard() {
        AppDriver.resetClickGuard();
    }

    /** A session the server does not know answers outtime: the exit dialog, whose button closes the app. */
    @Test
    public void timedOutSessionShowsExitDialog() {
        Activity_User_Logind login = loginScreen("UNKNOWN0000SESSION");
        waitForDialog("终端太长时间没有操作，需要重新登录！");
        click(latestDialog().findViewById(R.id.dialog_ok));
        assertTrue(login.isFinishing());
    }

    /**
     * An answer that is not data: with this session id the login request's path resolves to one of the
     * server's web pages, which answers HTML. The exit dialog.
     */
    @Test
    public void failedResponseShowsExitDialog() {
        loginScreen("X/../../register_agreement.jsp");
        waitForDialog("数据获取异常，需要重新登录！");
    }

    /** A second login of the same account from another session: the first one's next answer shows the dialog. */
    @Test
    public void loginElsewhereShowsExitDialog() {
        MainActivity main = login("13800000007", "123456");
        String sid = server("/main/index.jsp").replaceAll(".*\"SESSION_ID\":\"(\\w+)\".*", "$1");
        Map<String, String> p = new HashMap<>();
        p.put("phone", "13800000007");
        p.put("password", "123456");
        server("/login/login.jsp;jsessionid=" + sid + "?phone=13800000007&password=123456&sign="
                + WebUrl.getUrlParpSign(p, MyApplication.getMD5_key()));
        click(main, R.id.home_search);
        SearchActivity search = waitForActivity(SearchActivity.class);
        type(search, R.id.content_edittiext, "1007");
        click(search, R.id.search_btn);
        waitForDialog("你的账号在其他终端已经登录！");
    }

    /** The login screen with a valid account typed in, the app holding the given session id, login clicked. */
    private static Activity_User_Logind loginScreen(String sessionId) {
        Activity_User_Logind login = open(click(start(), R.id.welcome_login), Activity_User_Logind.class);
        MyApplication.sessionid = sessionId;
        type(login, R.id.lg_nTelEt, "13800000007");
        type(login, R.id.lg_nPswEt, "123456");
        click(login, R.id.lg_nLoginBt);
        return login;
    }

    private static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> message.equals(AccountTest.message(latestDialog())));
    }
}
