/*
 * Checks what robots do to man 1005 by calling RobotAct's static send methods directly instead of
 * waiting for their timer. After login it waits until robot 1014 is in MyApplication.RobotListMap,
 * takes the first line of its fz_rb and adds it as a message. It then checks the row in the
 * message tab and the bubble in the chat. Finally it starts a robot call on the channel built for
 * 00001015 and 00001005 and checks the call screen that opens.
 */
package com.quaratec;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.agora.activity.RobotAct;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;
import com.quaratec.openduo.utils.RtcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.quaratec.AppDriver.*;
import static com.quaratec.ChatSteps.*;
import static com.quaratec.ChatSteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Robots write to and call the man 1005 (their timer's own send methods, called directly). */
@RunWith(RobolectricTestRunner.class)
public class RobotTest {

    @Test
    public void robotMessageListedAndRobotCallRings() {
        MainActivity main = login("13800000005", "123456");
        // The robot list loads asynchronously after login; reading it before then would fail.
        waitFor("the robots", () -> MyApplication.RobotListMap.containsKey(1014));
        // For a man the timer sends the first line of the robot's fz_rb.
        String hello = MyApplication.RobotListMap.get(1014).getFz_rb().split("\\|\\|")[0];
        assertEquals("在吗？", hello);
        RobotAct.robotAddMessage("1014", hello);
        RecyclerView list = messageTab(main);
        // A one-element array lets the lambda record the found row, since lambdas may only capture
        // effectively final locals.
        View[] row = new View[1];
        waitFor("the robot's conversation", () -> {
            for (int i = 0; i < rows(list); i++) if (text(list.getChildAt(i), R.id.msg_nickname).equals("小甜甜")) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        assertEquals("在吗？", text(row[0], R.id.msg_content));
        assertEquals("1", text(row[0], R.id.msg_num));
        click(row[0]);
        MessageActivity chat = waitForActivity(MessageActivity.class);
        assertTrue(bubbles(chat).contains("在吗？"));
        leave(chat);

        // A robot call rings: the call screen names the robot and offers to answer.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        RobotAct.robotAddShipin(RtcUtils.channelName("00001015", "00001005"), "00001015");
        CallActivity call = open(main, CallActivity.class);
        assertEquals("可可", text(call, R.id.call_name));
        assertEquals("邀请你视频通话", text(call, R.id.call_state));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_accept).getVisibility());
    }
}
