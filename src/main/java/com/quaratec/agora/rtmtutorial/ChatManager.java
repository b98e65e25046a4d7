/*
 * Creates the RtmClient and routes its events. Connection, file, media-progress, token and
 * presence events go to every registered listener. Text and image messages go to the listeners
 * when any are registered. Otherwise they go into RtmMessagePool with an unread count, and text
 * messages also get a gift check. Incoming call invitations open CallActivity unless
 * MyApplication.callActivity shows a call in progress. Answers to our own invitations are passed
 * to that activity. removeAllOfflineMessages clears one peer's pooled messages and unread count
 * and asks the message screens to redraw.
 */
package com.quaratec.agora.rtmtutorial;

import android.content.Context;
import android.content.Intent;

import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.anim.AnimActivity;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 持有 RtmClient，是它唯一的监听：有聊天界面登记了监听时把事件转给它们；
 * 没有时收到的消息放进离线池（RtmMessagePool），计未读、刷新角标和消息列表，礼物播放动画。
 * 来电（RTM 呼叫邀请）也在这里接：打开 CallActivity，其后的呼叫事件交给正在进行的 CallActivity。
 */
public class ChatManager {
    private Context mContext;
    private RtmClient mRtmClient;
    /**
     * Handed out through getSendMessageOptions, so the offline setting made in the constructor
     * applies to every send that uses it.
     */
    private SendMessageOptions mSendMsgOptions = new SendMessageOptions();
    /**
     * Called in registration order; an empty list is what switches message handling to the offline
     * pool.
     */
    private List<RtmClientListener> mListenerList = new ArrayList<>();

    public ChatManager(Context context) {
        mContext = context;
        // 对方不在线时由服务保存，对方登录后收到
        mSendMsgOptions.enableOfflineMessaging = true;
        try {
            mRtmClient = RtmClient.createInstance(mContext, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    for (RtmClientListener listener : mListenerList) {
                        listener.onConnectionStateChanged(state, reason);
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
                    // Only the empty-list path stores and counts the message; when listeners exist
                    // they get it, and no unread is counted here.
                    if (mListenerList.isEmpty()) {
                        addOfflineMessage(message, peerId);
                        // The gift animation is played only on this path; with listeners
                        // registered they receive the message instead.
                        showGift(message, peerId);
                    } else {
                        for (RtmClientListener listener : mListenerList) {
                            listener.onMessageReceived(message, peerId);
                        }
                    }
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
                    if (mListenerList.isEmpty()) {
                        // Image messages are pooled but never passed to showGift, so they play no
                        // animation.
                        addOfflineMessage(message, peerId);
                    } else {
                        for (RtmClientListener listener : mListenerList) {
                            listener.onImageMessageReceivedFromPeer(message, peerId);
                        }
                    }
                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
                    // Forwarded only; with no listener registered, these events are dropped.
                    for (RtmClientListener listener : mListenerList) {
                        listener.onFileMessageReceivedFromPeer(message, peerId);
                    }
                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
                    for (RtmClientListener listener : mListenerList) {
                        listener.onMediaUploadingProgress(progress, requestId);
                    }
                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
                    for (RtmClientListener listener : mListenerList) {
                        listener.onMediaDownloadingProgress(progress, requestId);
                    }
                }

                @Override
                public void onTokenExpired() {
                    for (RtmClientListener listener : mListenerList) {
                        listener.onTokenExpired();
                    }
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
                    for (RtmClientListener listener : mListenerList) {
                        listener.onPeersOnlineStatusChanged(peersStatus);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRtmClient.getRtmCallManager().setEventListener(new RtmCallEventListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation invitation) {
                // 正在通话：忙线，拒绝
                if (MyApplication.callActivity != null) {
                    // A non-null callActivity means a call is already on screen, so the new
                    // invitation is refused with no response text.
                    mRtmClient.getRtmCallManager().refuseRemoteInvitation(invitation, null);
                    return;
                }
                // Passed through a static field before start, so the opened activity can answer or
                // refuse this invitation.
                CallActivity.remoteInvitation = invitation;
                CallActivity.start(mContext, invitation.getCallerId(), invitation.getChannelId(), 1);
            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
                if (MyApplication.callActivity != null) {
                    // The peer accepted our call, so the call activity is told to join.
                    MyApplication.callActivity.join();
                }
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
                if (MyApplication.callActivity != null) {
                    MyApplication.callActivity.end("对方已拒绝");
                }
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
                if (MyApplication.callActivity != null) {
                    MyApplication.callActivity.end("呼叫失败");
                }
            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
                if (MyApplication.callActivity != null) {
                    MyApplication.callActivity.end("对方已挂断");
                }
            }

            // These events need no action here.
            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation invitation) {
            }

            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation invitation) {
            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
            }
        });
    }

    /** 放进离线池，计一条未读 */
    private void addOfflineMessage(RtmMessage message, String peerId) {
        // Makes the peer's list on their first message, then appends in arrival order; MessageUtil
        // records one unread for that conversation.
        List<RtmMessage> list = RtmMessagePool.mOfflineMessageMap.get(peerId);
        if (list == null) {
            list = new ArrayList<>();
            RtmMessagePool.mOfflineMessageMap.put(peerId, list);
        }
        list.add(message);
        MessageUtil.addOffLineData(peerId, message, 1);
    }

    /** 文字为 "礼物：<名称>==giftid==<id>" 时播放礼物动画 */
    private void showGift(RtmMessage message, String peerId) {
        // Plain text yields one part and returns; for "礼物：Rose==giftid==7", "7" becomes gift_id
        // and "礼物：Rose" goes into the banner text.
        String[] parts = message.getText().split(MyApplication.gift_split);
        if (parts.length < 2) {
            return;
        }
        // all_user is keyed by int, so the peer id is parsed; an unknown sender still gets the
        // animation with the shorter text.
        User user_p = MyApplication.all_user.get(Integer.parseInt(peerId));
        Intent intent = new Intent(mContext, AnimActivity.class);
        // Needed because mContext may not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("gift_id", parts[1]);
        intent.putExtra("showtext", user_p == null ? "收到" + parts[0] : "收到《" + user_p.getNickname() + "》的" + parts[0]);
        mContext.startActivity(intent);
    }

    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    public void registerListener(RtmClientListener listener) {
        mListenerList.add(listener);
    }

    public void unregisterListener(RtmClientListener listener) {
        mListenerList.remove(listener);
    }

    public SendMessageOptions getSendMessageOptions() {
        return mSendMsgOptions;
    }

    public List<RtmMessage> getAllOfflineMessages(String peerId) {
        List<RtmMessage> list = RtmMessagePool.mOfflineMessageMap.get(peerId);
        // A known peer gets the pool's own list, so later additions show through; an unknown peer
        // gets a fresh empty list that is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 打开和 peerId 的聊天时调用：清掉离线池里他的消息，他的未读数从角标和消息列表里去掉
     */
    public void removeAllOfflineMessages(String peerId) {
        // Drops the stored messages, so callers that need them, e.g. through MessageListBean, must
        // read them before this call.
        RtmMessagePool.mOfflineMessageMap.remove(peerId);
        OffLineDataBaen mbean = MyApplication.getOfflineDataBean(peerId);
        if (mbean != null) {
            // Example: 5 unread in total with 2 from this peer leaves 3, and the peer's count
            // becomes 0, so a repeated call subtracts nothing.
            MyApplication.newMessageNum -= mbean.getNew_num();
            mbean.setNew_num(0);
        }
        if (MyApplication.myFragment_Msg != null) {
            // Both redraws are delayed by 500 ms; the null checks cover screens that have not been
            // created yet.
            MyApplication.myFragment_Msg.outReFlash();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.outReFlash();
        }
    }
}
