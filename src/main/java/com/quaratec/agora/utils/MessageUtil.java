/*
 * Keeps a static list of pending message groups, one MessageListBean per peer. addMessageBean
 * takes a peer's group out, appends the message with a bubble colour and puts it back, then
 * addOffLineData updates that peer's conversation row and the unread badge. The whole list is
 * saved and restored as JSON under one key.
 */
package com.quaratec.agora.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratec.agora.model.MessageBean;
import com.quaratec.agora.model.MessageListBean;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.utils.SPUtils;

import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 还没在聊天界面看过的消息（打开别人的聊天时收到的、机器人发的、打招呼和礼物发出的），按人分组。
 * 打开某人的聊天时用 getExistMessageListBean 把他的那组取走。
 */
public class MessageUtil {
    public static List<MessageListBean> messageListBeanList = new ArrayList<>();

    /** 对方气泡的底色 */
    public static final int[] COLOR_ARRAY = {0xFFE3F2FD, 0xFFE8F5E9, 0xFFFFF3E0, 0xFFF3E5F5, 0xFFFFFDE7};
    public static final Random RANDOM = new Random();

    /** 取走这个人的那组消息，没有返回 null */
    public static MessageListBean getExistMessageListBean(String peerId) {
        // Removing inside the loop works only because the method returns at once after the
        // removal.
        for (MessageListBean bean : messageListBeanList) {
            if (bean.getAccountOther().equals(peerId)) {
                messageListBeanList.remove(bean);
                return bean;
            }
        }
        return null;
    }

    /** 同一个人只留一组 */
    public static void addMessageListBeanList(MessageListBean bean) {
        // Called just to drop the old group; its messages are discarded unless bean already holds
        // them.
        getExistMessageListBean(bean.getAccountOther());
        messageListBeanList.add(bean);
    }

    /**
     * 收到一条不在当前聊天里的消息：记进这个人的那组，计未读并刷新。
     * 机器人从定时器线程调用，所以放到主线程做。
     */
    public static MessageBean addMessageBean(String peerId, RtmMessage msg) {
        // Returned at once, but its background is only set later on the main thread.
        MessageBean messageBean = new MessageBean(peerId, msg, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageListBean bean = getExistMessageListBean(peerId);
            List<MessageBean> list = bean == null ? new ArrayList<>() : bean.getMessageBeanList();
            // The random colour is only a fallback: the first message not from self fixes it, so
            // all of one peer's bubbles share a colour.
            int color = COLOR_ARRAY[RANDOM.nextInt(COLOR_ARRAY.length)];
            for (MessageBean b : list) {
                if (!b.isBeSelf()) {
                    color = b.getBackground();
                    break;
                }
            }
            messageBean.setBackground(color);
            list.add(messageBean);
            // Re-adds the same list in a new wrapper, keeping one group per peer.
            messageListBeanList.add(new MessageListBean(peerId, list));
            addOffLineData(peerId, msg, 1);
        });
        return messageBean;
    }

    /**
     * 消息列表：这个会话放到最前，预览和时间换成这条消息，未读数加 num（同时加到角标总数），再刷新角标和列表
     */
    public static void addOffLineData(String peerId, RtmMessage msg, int num) {
        OffLineDataBaen mbean = MyApplication.getOfflineDataBean(peerId);
        if (mbean == null) {
            mbean = new OffLineDataBaen();
            mbean.setPeer(peerId);
        }
        mbean.setAddtime("" + msg.getServerReceivedTs());
        mbean.setContent(msg.getMessageType() == RtmMessageType.IMAGE ? "图片" : msg.getText());
        // E.g. a row at 2 unread with num 1 becomes 3, and the app-wide total also rises by 1.
        mbean.setNew_num(mbean.getNew_num() + num);
        MyApplication.newMessageNum += num;
        MyApplication.addOfflineDataBean(mbean);
        if (MyApplication.myFragment_Msg != null) {
            MyApplication.myFragment_Msg.outReFlash();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.outReFlash();
        }
    }

    public static void saveHistoryData() {
        SPUtils.saveBbsData(new Gson().toJson(messageListBeanList), "bbs_messageListBeanList");
    }

    public static void iniSaveHistoryData() {
        String data = SPUtils.getSaveBbsData("bbs_messageListBeanList");
        // Null or empty data keeps the current list; otherwise the list object is replaced, not
        // merged.
        if (data != null && data.length() > 0) {
            messageListBeanList = new Gson().fromJson(data, new TypeToken<List<MessageListBean>>() {
            }.getType());
        }
    }
}
