package com.quaratec;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.comm.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import static com.quaratec.AppDriver.*;
import static org.junit.Assert.assertEquals;

/** Steps the chat, gift, message-list and robot tests share: the second user, a fresh man, search, chat, buying. */
class ChatSteps {

    /** A second RTM user in the process (an 8-digit id, e.g. the woman 1007's "00001007"); what reaches it lands in inbox. */
    static RtmClient rtmUser(String id, List<RtmMessage> inbox) throws Exception {
        RtmClient c = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "x", new RtmClientListener() {
            public void onConnectionStateChanged(int state, int reason) { }
            public void onMessageReceived(RtmMessage m, String peerId) { inbox.add(m); }
            public void onImageMessageReceivedFromPeer(RtmImageMessage m, String peerId) { inbox.add(m); }
            public void onFileMessageReceivedFromPeer(RtmFileMessage m, String peerId) { }
            public void onMediaUploadingProgress(RtmMediaOperationProgress p, long id) { }
            public void onMediaDownloadingProgress(RtmMediaOperationProgress p, long id) { }
            public void onTokenExpired() { }
            public void onPeersOnlineStatusChanged(Map<String, Integer> status) { }
        });
        c.login(null, id, null);
        return c;
    }

    static void say(RtmClient from, String to, String text) {
        RtmMessage m = from.createMessage();
        m.setText(text);
        from.sendMessageToPeer(to, m, new SendMessageOptions(), null);
    }

    /** Registers a man with a fresh phone number through the registration screen, then logs him in. */
    static MainActivity newMan() {
        return login(register(false), "123456");
    }

    /** The message tab (a radio button: its group switches the page, so performClick answers false). */
    static RecyclerView messageTab(MainActivity main) {
        main.findViewById(R.id.rb_msg).performClick();
        run(300);
        return main.findViewById(R.id.msg_list);
    }

    static SearchActivity search(MainActivity main) {
        return open(click(main, R.id.home_search), SearchActivity.class);
    }

    /** Searches 1007 (the answer also refreshes the logged-in user), opens her profile, then her chat. */
    static MessageActivity openChat(SearchActivity search) {
        LinearLayout rows = search.findViewById(R.id.list_loop);
        View before = rows.getChildAt(0);
        type(search, R.id.content_edittiext, "1007");
        click(search, R.id.search_btn);
        waitFor("search result", () -> rows.getChildCount() > 0 && rows.getChildAt(0) != before);
        click(rows.getChildAt(0));
        InfoActivity info = waitForActivity(InfoActivity.class);
        click(info, R.id.info_msg);
        return waitForActivity(MessageActivity.class);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** On the recharge dialog: to the pay screen, the smallest package (60 diamonds), and the billing service confirms it. */
    static void buyDiamonds() {
        Dialog recharge = latestDialog();
        assertEquals("你的钻石不足，请充值！", text(recharge, R.id.dialog_message));
        click(recharge.findViewById(R.id.dialog_ok));
        PayActivity pay = waitForActivity(PayActivity.class);
        run(500);
        click(pay, R.id.diamond_ly_1);
        click(pay, R.id.pay_buttom);
        waitFor("the order", () -> "计费申请提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server("/stub/paid.jsp?u_id=" + MyApplication.user.getId()).replaceAll(".*\"num\":\"(\\d+)\".*", "$1"));
        leave(pay);
    }

    /** Back out of a screen: it finishes and the system destroys it. */
    static void leave(Activity a) {
        a.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        run(200);
    }

    /** The bubbles' texts in a chat. */
    static List<String> bubbles(MessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.msg_item_text);
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "[图片]");
        }
        return out;
    }

    /** Lays a list out tall enough for all its rows; returns how many it shows. */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.getChildCount();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View row, int id) {
        TextView t = row.findViewById(id);
        return t != null && t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }
}
