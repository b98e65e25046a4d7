/*
 * A Robolectric test that drives one chat between a freshly registered man and a second RTM user
 * logged in as 1007 in the same process, using ChatSteps for the shared steps. The single test
 * runs its stages in order, and each stage relies on the balance the previous one left: a refused
 * send with no diamonds, a 60-diamond purchase, paid text both ways, a cropped picture, the
 * balance running out, her picture opened big, history kept across leaving, and deletion. The
 * woman's inbox list records every message that reaches her, so its size shows exactly what the
 * man's sends delivered.
 */
package com.quaratec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.utils.UserUtil;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmMessageType;
import io.agora.rtm.RtmRequestId;
import io.agora.rtm.SendMessageOptions;

import static com.quaratec.AppDriver.*;
import static com.quaratec.ChatSteps.*;
import static com.quaratec.ChatSteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat with the woman 1007, a second RTM user in the test, as a man who starts without diamonds. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatBothWaysChargedWithPictureHistoryAndDelete() throws Exception {
        List<RtmMessage> inbox = new ArrayList<>();
        // Her client logs in before the man exists, so any message his chat sends during the test
        // lands in inbox.
        RtmClient woman = rtmUser("00001007", inbox);
        SearchActivity search = search(newMan());
        // His id in the peer form her client sends to; it is only known once newMan has registered
        // him.
        String me = UserUtil.myuserIdFormat(MyApplication.user.getId());
        MessageActivity poor = openChat(search);
        assertEquals("林小雨", ((TextView) poor.findViewById(R.id.message_title)).getText().toString());

        // Without diamonds: the recharge dialog, nothing sent.
        send(poor, "你好");
        // The unpaid send adds no bubble; the recharge dialog it raised is what buyDiamonds then
        // answers.
        assertEquals(0, bubbles(poor).size());
        buyDiamonds();
        leave(poor);
        // The pause gives any stray delivery time to arrive before checking that nothing reached
        // her.
        run(1000);
        assertTrue(inbox.isEmpty());

        // With diamonds (the search again brings the paid balance): each message costs 20, an empty one is not sent.
        MessageActivity chat = openChat(search);
        // 60 is the smallest package bought above, brought into MyApplication.user by the new
        // search.
        assertEquals(60, MyApplication.user.getCost());
        // An empty text is neither sent nor charged: the wait below needs exactly one message and
        // one charge of 20 (60 to 40).
        send(chat, "");
        send(chat, "你好");
        waitFor("her copy", () -> inbox.size() == 1 && MyApplication.user.getCost() == 40);
        assertEquals("你好", inbox.get(0).getText());
        say(woman, me, "你好呀");
        waitFor("her answer", () -> bubbles(chat).equals(List.of("你好", "你好呀")));

        // A picture: the cropper picks an image, crops it, and the chat sends it (charged too).
        click(chat, R.id.selection_img_btn);
        // The chat starts the cropper for a result; the test builds the cropper from that intent,
        // the cropper asks for content, a 40x30 PNG file answers it, and the cropper's result goes
        // back to the chat.
        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(cropper.isFinishing());
        shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The picture is charged like a text: 40 to 20.
        waitFor("her picture", () -> inbox.size() == 2 && MyApplication.user.getCost() == 20);
        assertEquals(RtmMessageType.IMAGE, inbox.get(1).getMessageType());

        // Exactly 20 left still pays for one more; then the recharge dialog again.
        send(chat, "再见");
        // A balance equal to the price still pays: 20 to 0.
        waitFor("the last one", () -> inbox.size() == 3 && MyApplication.user.getCost() == 0);
        send(chat, "还在吗");
        // At 0 the send raises the recharge dialog again instead of sending.
        assertTrue(latestDialog().isShowing());
        assertEquals("你的钻石不足，请充值！", text(latestDialog(), R.id.dialog_message));

        // Her picture: tapping it downloads and shows it big; a tap closes it.
        woman.createImageMessageByUploading(photo.getPath(), new RtmRequestId(), new ResultCallback<RtmImageMessage>() {
            public void onSuccess(RtmImageMessage m) { woman.sendMessageToPeer(me, m, new SendMessageOptions(), null); }
            public void onFailure(ErrorInfo e) { }
        });
        // "[图片]" stands for a row whose text view is hidden; his picture is third, her picture
        // fifth.
        List<String> all = List.of("你好", "你好呀", "[图片]", "再见", "[图片]");
        waitFor("her picture here", () -> bubbles(chat).equals(all));
        // Position 4 is her picture's row, laid out by the bubbles call just before.
        click(((RecyclerView) chat.findViewById(R.id.message_list)).getChildAt(4));
        waitFor("the big picture", () -> chat.findViewById(R.id.big_image).getVisibility() == View.VISIBLE);
        click(chat, R.id.big_image);
        assertEquals(View.GONE, chat.findViewById(R.id.big_image).getVisibility());
        // Viewing her picture sends nothing: her inbox still holds the three messages he paid for.
        assertEquals(3, inbox.size());

        // Leaving and returning keeps the history.
        leave(chat);
        MessageActivity again = openChat(search);
        assertEquals(all, bubbles(again));

        // Deleting the conversation empties it, drops it from the message list, and it stays empty.
        click(again, R.id.del_mssage_user);
        Dialog confirm = latestDialog();
        assertEquals("确认要删除这里的全部聊天记录吗？", text(confirm, R.id.dialog_message));
        click(confirm.findViewById(R.id.dialog_ok));
        assertEquals(0, bubbles(again).size());
        // Deleting also drops the stored offline entry kept for 1007.
        assertNull(MyApplication.getOfflineDataBean("00001007"));
        leave(again);
        // Reopened after leaving, the chat is still empty, so the deletion was kept.
        assertEquals(0, bubbles(openChat(search)).size());
    }

    /**
     * Types and presses send; the empty text goes through the same path and relies on the chat to
     * refuse it.
     */
    private static void send(MessageActivity chat, String text) {
        type(chat, R.id.message_edittiext, text);
        click(chat, R.id.selection_chat_btn);
    }
}
