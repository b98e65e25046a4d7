package com.quaratec;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quaratec.AppDriver.click;
import static com.quaratec.AppDriver.type;
import static com.quaratec.AppDriver.waitFor;
import static com.quaratec.AppDriver.waitForActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the video-call tests (CallTest, BillingTest): the man's screens and the woman's own phone. */
class CallSteps {

    /** Logs in and shows the call entry the main screen starts (ShipinActivity keeps itself in MyApplication.shipin). */
    static MainActivity login(String phone) {
        MainActivity main = AppDriver.login(phone, "123456");
        waitForActivity(ShipinActivity.class);
        return main;
    }

    /** Searches the user by id, opens the profile and presses its video button; the system grants the permissions if asked. */
    static void callFromProfile(MainActivity main, int id) {
        ShadowActivity.PermissionsRequest before = shadowOf(MyApplication.shipin).getLastRequestedPermission();
        click(profile(main, id), R.id.info_avi);
        ShadowActivity.PermissionsRequest asked = shadowOf(MyApplication.shipin).getLastRequestedPermission();
        if (asked != before) {
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            MyApplication.shipin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        AppDriver.run(300);
    }

    /** Searches the user by id and opens the profile. */
    static InfoActivity profile(MainActivity main, int id) {
        click(main, R.id.home_search);
        SearchActivity search = waitForActivity(SearchActivity.class);
        type(search, R.id.content_edittiext, "" + id);
        click(search, R.id.search_btn);
        waitFor("search result", () -> search.findViewById(R.id.guanzhu_backgound) != null);
        click(search.findViewById(R.id.guanzhu_backgound));
        return waitForActivity(InfoActivity.class);
    }

    private static ActivityController<CallActivity> call;

    /** The call screen opened with that peer (a robot's call may open meanwhile: skipped). */
    static CallActivity waitForCall(String peer) {
        Intent[] found = new Intent[1];
        waitFor("call with " + peer, () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(CallActivity.class.getName())
                        && peer.equals(i.getStringExtra("key-calling-peer"))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        call = Robolectric.buildActivity(CallActivity.class, found[0]).setup();
        return call.get();
    }

    /** Waits for the call screen to finish itself with that toast (null: any), then lets it be destroyed as Android does. */
    static void waitForEnd(String toast) {
        waitFor("the call to end", () -> call.get().isFinishing());
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
        call.pause().stop().destroy();
    }

    static String state(CallActivity call) {
        return ((TextView) call.findViewById(R.id.call_state)).getText().toString();
    }

    /** Runs the main looper clock one billing period (DiamondData.TIME). */
    static void minute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60 * 1000));
    }

    static void waitForCost(int cost) {
        waitFor("balance " + cost, () -> MyApplication.user.getCost() == cost);
    }

    /** The messages of the app's dialogs (DialogCustom) shown so far, oldest first. */
    static List<String> dialogs() {
        List<String> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.dialog_message);
            if (message != null) shown.add(message.getText().toString());
        }
        return shown;
    }

    static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> dialogs().size() > 0 && dialogs().get(dialogs().size() - 1).equals(message));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The woman on her own phone: her RTM client and RTC engine, in this process like the stand-ins route them. */
    static class Peer {
        final RtmClient rtm;
        final RtcEngine rtc;
        final String id;
        final List<String> events = new ArrayList<>();
        RemoteInvitation invitation;
        String channel;

        Peer(String id) throws Exception {
            this.id = id;
            rtm = RtmClient.createInstance(app(), "x", null);
            rtc = RtcEngine.create(app(), "x", new IRtcEngineEventHandler() {
                @Override
                public void onUserJoined(int uid, int elapsed) {
                    events.add("joined");
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    events.add("offline");
                    rtc.leaveChannel();
                }
            });
            rtm.getRtmCallManager().setEventListener((RtmCallEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{RtmCallEventListener.class}, (proxy, method, args) -> {
                        events.add(method.getName());
                        if (args[0] instanceof RemoteInvitation) invitation = (RemoteInvitation) args[0];
                        if (method.getName().equals("onLocalInvitationAccepted")) rtc.joinChannel(null, channel, "", 0);
                        return null;
                    }));
        }

        void login() {
            rtm.login(null, id, null);
            AppDriver.run(200);
        }

        /** Answers the ringing call: accepts it and joins its channel (events start anew). */
        void answer() {
            waitFor("the call rings", () -> invitation != null);
            events.clear();
            rtm.getRtmCallManager().acceptRemoteInvitation(invitation, null);
            rtc.joinChannel(null, invitation.getChannelId(), "", 0);
            invitation = null;
        }

        /** Calls the man (his 8-digit id); she joins the channel when he answers. */
        void call(String man) {
            LocalInvitation call = rtm.getRtmCallManager().createLocalInvitation(man);
            channel = id + man;
            call.setChannelId(channel);
            rtm.getRtmCallManager().sendLocalInvitation(call, null);
        }

        void hangUp() {
            rtc.leaveChannel();
        }
    }
}
