/*
 * A Robolectric test of a gift from the chat with 1007 and one back, with her as a second RTM user
 * in the process. Her client is logged out first so the offline refusal shows, then logged in
 * again; a man with no diamonds meets the recharge dialog, buys 60 through ChatSteps.buyDiamonds,
 * and on reopened chat and gift screens a rose costs 10. Gifts travel as plain text messages in
 * the form checked below, and receiving one starts AnimActivity.
 */
package com.quaratec;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.anim.AnimActivity;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import static com.quaratec.AppDriver.*;
import static com.quaratec.ChatSteps.*;
import static org.junit.Assert.*;

/** A gift from the chat to the woman 1007 (a second RTM user in the test), and one back. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void giftNeedsChoicePeerOnlineAndBalanceThenChargedAndAnimatedBothSides() throws Exception {
        List<RtmMessage> inbox = new ArrayList<>();
        RtmClient woman = rtmUser("00001007", inbox);
        // Logged out at once so the first real send finds her offline.
        woman.logout(null);
        SearchActivity search = search(newMan());
        String me = UserUtil.myuserIdFormat(MyApplication.user.getId());
        MessageActivity chat = openChat(search);
        GiftActivity gifts = open(click(chat, R.id.btn_gift), GiftActivity.class);
        // Sending with no gift chosen is refused by a toast.
        click(gifts, R.id.send_gift_btn);
        assertEquals("必须选中一个礼物！", ShadowToast.getTextOfLatestToast());
        pickRose(gifts);
        click(gifts, R.id.send_gift_btn);
        // The offline answer comes later, so the toast is waited for.
        waitFor("offline toast", () -> "对方不在线！".equals(ShadowToast.getTextOfLatestToast()));

        // She is online now, but 0 diamonds are short of the rose's 10: the recharge dialog.
        woman.login(null, "00001007", null);
        // With her online, 0 diamonds are short of the rose's 10.
        click(gifts, R.id.send_gift_btn);
        waitFor("recharge dialog", () -> latestDialog() != null && latestDialog().isShowing());
        buyDiamonds();
        leave(gifts);
        leave(chat);
        // None of the refused attempts reached her.
        assertTrue(inbox.isEmpty());

        // With 60 diamonds: charged 10, the gift message reaches her and the animation plays here.
        chat = openChat(search);
        gifts = open(click(chat, R.id.btn_gift), GiftActivity.class);
        // The balance shown is the 60 just bought.
        assertEquals("60", ((TextView) gifts.findViewById(R.id.my_diamond)).getText().toString());
        pickRose(gifts);
        click(gifts, R.id.send_gift_btn);
        AnimActivity sent = waitForActivity(AnimActivity.class);
        // Gift id "1" is the rose.
        assertEquals("1", sent.getIntent().getStringExtra("gift_id"));
        assertTrue(gifts.isFinishing());
        // 60 less the rose's 10 is 50.
        waitFor("her gift and the charge", () -> inbox.size() == 1 && MyApplication.user.getCost() == 50);
        assertEquals("礼物：玫瑰==giftid==1", inbox.get(0).getText());

        // Her gift back plays the animation here with her name, then closes.
        say(woman, me, "礼物：玫瑰==giftid==1");
        AnimActivity got = waitForActivity(AnimActivity.class);
        assertEquals("收到《林小雨》的礼物：玫瑰", ((TextView) got.findViewById(R.id.tips)).getText().toString());
        waitFor("the animation's end", got::isFinishing);
    }

    private static void pickRose(GiftActivity gifts) {
        // The rose is the first gift of the first row; the assert guards that choice.
        View row = ((LinearLayout) gifts.findViewById(R.id.gift_loop)).getChildAt(0);
        assertEquals("玫瑰", ((TextView) row.findViewById(R.id.gift_name_1)).getText().toString());
        click(row.findViewById(R.id.gifd_ly_1));
    }
}
