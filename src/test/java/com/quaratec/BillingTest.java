/*
 * Follows one new man through the call-button and per-minute billing rules against the woman 1019,
 * who uses her own RTM and RTC clients from CallSteps.Peer. Balances are read from
 * MyApplication.user. Orders only count after paid() confirms them and a fresh login reloads the
 * user, so each top-up is followed by that pair of calls. Dialog messages are compared from an
 * index recorded before the answered call, so that dialogs from earlier steps are excluded.
 */
package com.quaratec;

import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;
import com.quaratec.openduo.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quaratec.AppDriver.click;
import static com.quaratec.AppDriver.waitFor;
import static com.quaratec.AppDriver.waitForActivity;
import static com.quaratec.CallSteps.callFromProfile;
import static com.quaratec.CallSteps.dialogs;
import static com.quaratec.CallSteps.minute;
import static com.quaratec.CallSteps.state;
import static com.quaratec.CallSteps.waitForCall;
import static com.quaratec.CallSteps.waitForCost;
import static com.quaratec.CallSteps.waitForDialog;
import static com.quaratec.CallSteps.waitForEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String WARN = "钻石不足5分钟消费，当低于2分钟时强制挂断！";
    private static final String CUT = "钻石不足2分钟消费，请充值！";

    /**
     * The balance rules of the call button and of DiamondData, for a new man and 1019 (level 2: 40 a minute):
     * no call below two minutes; an incoming call he cannot pay a minute of is cut uncharged; a warning from
     * 5 down to 4 minutes left; at 2 minutes or less the minute is charged and the call cut; VIP pays
     * ceil(40 * 0.8) = 32.
     */
    @Test
    public void callBillingWarnsCutsAndAppliesVipRate() throws Exception {
        String phone = AppDriver.register(false);
        CallSteps.Peer she = new CallSteps.Peer("00001019");
        she.login();
        MainActivity main = CallSteps.login(phone);

        callFromProfile(main, 1019);
        waitForDialog("你的钻石不足，请充值！");
        click(AppDriver.latestDialog().findViewById(R.id.dialog_ok));
        PayActivity pay = waitForActivity(PayActivity.class);
        // Four 60-diamond orders come to 240, which is six minutes at 40.
        click(pay, R.id.diamond_ly_1); // 60 钻，买 4 份
        for (int i = 0; i < 4; i++) {
            click(pay, R.id.pay_buttom);
        }
        ordered();

        // She calls before paid() has confirmed the orders, so his balance is still 0 and the
        // answered call is cut without a charge.
        she.call(UserUtil.myuserIdFormat());
        click(waitForCall("00001019"), R.id.call_accept);
        waitForDialog("钻石不足，请充值！");
        waitForEnd("通话已结束");
        assertEquals(0, MyApplication.user.getCost());

        paid();
        main = CallSteps.login(phone);
        assertEquals(240, MyApplication.user.getCost());
        callFromProfile(main, 1019);
        waitForCall("00001019");
        // Only dialogs shown after this point belong to the billed call.
        int shown = dialogs().size();
        she.answer();
        // The first minute is charged when the call is answered. The warning appears when the
        // balance before a charge covers 5 or 4 minutes (200 and 160), but not 6 or 3.
        waitForCost(200); // 240：6 分钟，不提醒
        minute();
        waitForCost(160); // 200：5 分钟，提醒
        minute();
        waitForCost(120); // 160：4 分钟，提醒
        minute();
        waitForCost(80); // 120：3 分钟，不提醒
        assertEquals(List.of(WARN, WARN), dialogs().subList(shown, dialogs().size()));
        assertFalse(she.events.contains("offline"));
        minute();
        // At 80, which covers only 2 minutes, the minute is still charged, leaving 40, and the
        // call is then cut.
        waitForCost(40); // 80：2 分钟，扣费后挂断
        assertEquals(List.of(WARN, WARN, CUT), dialogs().subList(shown, dialogs().size()));
        waitFor("he left the channel", () -> she.events.contains("offline"));
        waitForEnd("通话已结束");

        main.findViewById(R.id.rb_my).performClick();
        AppDriver.run(300);
        click(main, R.id.pay_add_vip);
        pay = waitForActivity(PayActivity.class);
        click(pay, R.id.vip_buttom); // 第 1 档：30 天
        pay.findViewById(R.id.rb_pay_damoind).performClick();
        click(pay, R.id.diamond_ly_1);
        click(pay, R.id.pay_buttom);
        // The VIP order is paid in diamonds and a 60-diamond order is added, so the expected
        // balance is 40 + 60 = 100.
        ordered();
        paid();
        main = CallSteps.login(phone);
        assertEquals(100, MyApplication.user.getCost());
        callFromProfile(main, 1019);
        CallActivity call = waitForCall("00001019");
        she.answer();
        // 100 - ceil(40 * 0.8) = 68, and the call keeps going.
        waitForCost(68);
        assertEquals("通话中", state(call));
        click(call, R.id.call_hangup);
        waitForEnd(null);
    }

    private static void ordered() {
        waitFor("order", () -> "计费申请提交成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Marks the orders paid: the billing service's confirmation. */
    private static void paid() {
        // The user id is read from MyApplication.user, so this call must come while the man is
        // logged in.
        AppDriver.server("/stub/paid.jsp?u_id=" + MyApplication.user.getId());
    }
}
