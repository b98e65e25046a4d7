package com.quaratec;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.anim.AnimActivity;
import com.quaratec.comm.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.agora.rtm.RtmClient;

import static com.quaratec.AppDriver.*;
import static com.quaratec.ChatSteps.*;
import static com.quaratec.ChatSteps.text;
import static org.junit.Assert.*;

/**
 * Messages from the woman 1007 (a second RTM user in the test) reach the man 1005 on the main screen.
 * Robots may write too: the badge is checked against the sum of the list's unread counts, rows by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private static final String MAN = "00001005";

    @Test
    public void messagesRaiseBadgeListConversationFirstKeptOverReloginUntilOpened() throws Exception {
        RtmClient woman = rtmUser("00001007", new ArrayList<>());
        MainActivity main = login("13800000005", "123456");
        say(woman, MAN, "晚上好");
        RecyclerView list = messageTab(main);
        waitFor("her conversation first", () -> rows(list) > 1 && text(list.getChildAt(0), R.id.msg_nickname).equals("林小雨"));
        assertEquals("晚上好", text(list.getChildAt(0), R.id.msg_content));
        assertEquals("1", text(list.getChildAt(0), R.id.msg_num));
        waitFor("the badge", () -> text(main, R.id.main_msg_num).equals(badge()));
        assertNotEquals("", badge());

        // A gift plays its animation on the main screen; the list shows only its name.
        say(woman, MAN, "礼物：玫瑰==giftid==1");
        assertEquals("收到《林小雨》的礼物：玫瑰", text(waitForActivity(AnimActivity.class), R.id.tips));
        waitFor("her gift listed", () -> text(row(list, "林小雨"), R.id.msg_num).equals("2"));
        assertEquals("礼物：玫瑰", text(row(list, "林小雨"), R.id.msg_content));

        // Leaving the app (back twice) and logging in again keeps the list and the counts.
        main.onBackPressed();
        main.onBackPressed();
        MainActivity again = login("13800000005", "123456");
        RecyclerView list2 = messageTab(again);
        waitFor("her conversation again", () -> text(row(list2, "林小雨"), R.id.msg_num).equals("2"));
        waitFor("the badge again", () -> text(again, R.id.main_msg_num).equals(badge()));

        // Many more: the counts stop at 99, the preview at 15 characters.
        for (int i = 0; i < 98; i++) say(woman, MAN, "第" + i + "条：今天过得怎么样，有没有想我呀");
        waitFor("99 at most", () -> text(again, R.id.main_msg_num).equals("99") && text(row(list2, "林小雨"), R.id.msg_num).equals("99"));
        assertEquals("第97条：今天过得怎么样，有没...", text(row(list2, "林小雨"), R.id.msg_content));

        // Opening it shows them all and clears her counts; a message from someone else meanwhile waits in the list.
        click(row(list2, "林小雨"));
        MessageActivity chat = waitForActivity(MessageActivity.class);
        assertEquals(100, bubbles(chat).size());
        assertEquals("礼物：玫瑰", bubbles(chat).get(1));
        say(rtmUser("00001014", new ArrayList<>()), MAN, "在吗？");
        run(600);
        assertEquals(100, bubbles(chat).size());
        leave(chat);
        waitFor("the other one listed", () -> text(row(list2, "小甜甜"), R.id.msg_num).equals("1"));
        assertEquals("", text(row(list2, "林小雨"), R.id.msg_num));
        waitFor("the badge at last", () -> text(again, R.id.main_msg_num).equals(badge()));
    }

    /** What the badge must show: the list's unread counts summed, at most 99, nothing for none. */
    private static String badge() {
        int n = 0;
        for (OffLineDataBaen o : MyApplication.All_User_newMessage) n += o.getNew_num();
        return n <= 0 ? "" : "" + Math.min(n, 99);
    }

    private static View row(RecyclerView list, String nickname) {
        for (int i = 0; i < rows(list); i++) if (text(list.getChildAt(i), R.id.msg_nickname).equals(nickname)) return list.getChildAt(i);
        return new View(list.getContext()); // none: a view without texts
    }
}
