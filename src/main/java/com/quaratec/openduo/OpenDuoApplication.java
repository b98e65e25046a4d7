/*
 * Sets up the process-wide call and messaging objects when the app starts. It stores itself in
 * MyApplication, registers MyActivityManager for activity lifecycle callbacks, builds the
 * ChatManager and creates the RTC engine, whose only handled event ends the open CallActivity.
 * Screens reach these objects through the() or the getters, and every RTM helper goes through the
 * ChatManager's RtmClient. sendMessage sends a text and also records it in the MessageUtil
 * conversation store. loginRtm takes the user id from Config, which reads UserUtil on each call
 * rather than caching it.
 */
package com.quaratec.openduo;

import android.app.Application;

import com.quaratec.agora.model.MessageBean;
import com.quaratec.agora.model.MessageListBean;
import com.quaratec.agora.rtmtutorial.ChatManager;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.utils.UserUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：登记 MyApplication.openDuoApplication 和 Activity 记录，建立 RTM（ChatManager）和 RTC 引擎。
 * RTM 的用户 id 是 8 位格式的用户 id（UserUtil.myuserIdFormat）。
 */
public class OpenDuoApplication extends Application {
    private ChatManager mChatManager;
    private RtcEngine mRtcEngine;
    /**
     * There is one Config per application, and it holds no state, so its id is whatever UserUtil
     * returns at call time.
     */
    private Config mConfig = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.openDuoApplication = this;
        registerActivityLifecycleCallbacks(MyActivityManager.getInstance());
        mChatManager = new ChatManager(this);
        try {
            // If create throws, the exception is only printed and mRtcEngine stays null, so
            // rtcEngine() then returns null to every caller.
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", new IRtcEngineEventHandler() {
                @Override
                public void onUserOffline(int uid, int reason) {
                    // 对方离开频道：挂断
                    if (MyApplication.callActivity != null) {
                        // CallActivity.onDestroy clears callActivity, so a remote leave that
                        // arrives after the call screen has closed is ignored here.
                        MyApplication.callActivity.end("对方已挂断");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OpenDuoApplication the() {
        // Returns the instance stored in onCreate; before onCreate runs it returns whatever
        // MyApplication.openDuoApplication holds.
        return MyApplication.openDuoApplication;
    }

    public Config config() {
        return mConfig;
    }

    public ChatManager getChatManager() {
        return mChatManager;
    }

    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    /** 以当前用户登录 RTM */
    public void loginRtm() {
        // The token and the result callback are both null, so this method never sees whether the
        // login succeeded.
        mChatManager.getRtmClient().login(null, mConfig.getUserId(), null);
    }

    public void loginOutRtm() {
        mChatManager.getRtmClient().logout(null);
    }

    /**
     * Switches the RTM session to the given userId; both callbacks are null, so neither outcome is
     * seen here.
     */
    public void loginOutRtmAndloginRtm_C(String userId) {
        mChatManager.getRtmClient().logout(null);
        mChatManager.getRtmClient().login(null, userId, null);
    }

    /**
     * 打招呼：发一条文字给 peerId，并像聊天界面一样记进和他的会话、放到消息列表最前
     */
    public void sendMessage(String fromUserId, String peerId, String text) {
        RtmClient rtmClient = mChatManager.getRtmClient();
        RtmMessage message = rtmClient.createMessage();
        message.setText(text);
        rtmClient.sendMessageToPeer(peerId, message, mChatManager.getSendMessageOptions(), null);
        // Appends to the peer's existing message list when there is one, or starts a new list; the
        // rebuilt MessageListBean is then handed to addMessageListBeanList.
        MessageListBean bean = MessageUtil.getExistMessageListBean(peerId);
        List<MessageBean> list = bean == null ? new ArrayList<>() : bean.getMessageBeanList();
        // Stores the message object that was just sent, using the sender id passed in rather than
        // Config's id.
        list.add(new MessageBean(fromUserId, message, true));
        MessageUtil.addMessageListBeanList(new MessageListBean(peerId, list));
        MessageUtil.addOffLineData(peerId, message, 0);
    }

    public void iniBeauty(boolean enabled, BeautyOptions options) {
        mRtcEngine.setBeautyEffectOptions(enabled, options);
    }

    public static class Config {
        /** 当前用户的 8 位 id */
        public String getUserId() {
            return UserUtil.myuserIdFormat();
        }
    }
}
