package com.quaratec;

import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.quaratec.AppDriver.click;
import static com.quaratec.AppDriver.waitFor;
import static com.quaratec.AppDriver.waitForActivity;
import static com.quaratec.CallSteps.callFromProfile;
import static com.quaratec.CallSteps.minute;
import static com.quaratec.CallSteps.state;
import static com.quaratec.CallSteps.waitForCall;
import static com.quaratec.CallSteps.waitForCost;
import static com.quaratec.CallSteps.waitForEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * The man 1006 buys diamonds, calls 1009 (level 5: 80 a minute) from her profile; offline she is
     * reported, online it rings on her phone, she answers, he is billed each minute; she hangs up, then he does.
     */
    @Test
    public void videoCallRingsIsAnsweredBilledEachMinuteAndHungUpFromEitherSide() throws Exception {
        MainActivity main = CallSteps.login("13800000006");
        main.findViewById(R.id.rb_my).performClick(); // 单选按钮：由 RadioGroup 的监听切换页面
        AppDriver.run(300);
        click(main, R.id.pay_add_diamond);
        click(waitForActivity(PayActivity.class), R.id.pay_buttom); // 默认第 3 档：680 钻
        waitFor("order", () -> "计费申请提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.server("/stub/paid.jsp?u_id=1006");
        main = CallSteps.login("13800000006");
        int cost = MyApplication.user.getCost();
        assertTrue("balance " + cost, cost >= 680);

        CallSteps.Peer she = new CallSteps.Peer("00001009");
        callFromProfile(main, 1009);
        String offline = CallSteps.app().getString(R.string.peer_not_online);
        waitFor("offline toast", () -> offline.equals(ShadowToast.getTextOfLatestToast()));

        she.login();
        callFromProfile(main, 1009);
        CallActivity call = waitForCall("00001009");
        assertEquals("正在呼叫…", state(call));
        waitFor("the call rings", () -> she.invitation != null);
        assertEquals("00001006", she.invitation.getCallerId());
        she.answer();
        waitFor("connected", () -> state(call).equals("通话中") && she.events.contains("joined"));
        waitForCost(cost - 80);
        minute();
        waitForCost(cost - 160);
        she.hangUp();
        waitForEnd("对方已挂断");
        minute();
        AppDriver.run(2000);
        assertEquals(cost - 160, MyApplication.user.getCost());

        callFromProfile(main, 1009);
        CallActivity again = waitForCall("00001009");
        she.answer();
        waitForCost(cost - 240);
        click(again, R.id.call_hangup);
        waitFor("he left the channel", () -> she.events.contains("offline"));
        waitForEnd(null);
    }

    /**
     * A permission request the user dismissed (an answer without permissions) dials nothing; once he has
     * allowed them, the video button dials with no answer reaching the finished call entry: a new man's 0
     * diamonds get the recharge dialog.
     */
    @Test
    public void aDismissedPermissionRequestDialsNothingAndHeldPermissionsDial() {
        MainActivity main = ChatSteps.newMan();
        waitForActivity(ShipinActivity.class);
        InfoActivity info = CallSteps.profile(main, 1009);
        click(info, R.id.info_avi);
        ShadowActivity.PermissionsRequest asked = shadowOf(MyApplication.shipin).getLastRequestedPermission();
        MyApplication.shipin.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals(CallSteps.app().getString(R.string.need_necessary_permissions), ShadowToast.getTextOfLatestToast());

        shadowOf(CallSteps.app()).grantPermissions(asked.requestedPermissions);
        click(info, R.id.info_avi);
        CallSteps.waitForDialog("你的钻石不足，请充值！");
    }
}
