/*
 * Builds one conversation's message list in one of two ways. It either copies the SDK messages in
 * the offline pool without removing them, or keeps a given list by reference.
 */
package com.quaratec.agora.model;

import com.quaratec.agora.rtmtutorial.ChatManager;
import com.quaratec.agora.utils.MessageUtil;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 和一个人（accountOther，8 位 id）的一组消息。
 */
public class MessageListBean {
    private String accountOther;
    private List<MessageBean> messageBeanList;

    /**
     * 复制 ChatManager 离线池里这个人的消息（不取走，取走是 removeAllOfflineMessages）
     */
    public MessageListBean(String account, ChatManager chatManager) {
        accountOther = account;
        messageBeanList = new ArrayList<>();
        // One random color for the whole conversation, so all pooled messages from this person
        // share a bubble color.
        int color = MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
        for (RtmMessage m : chatManager.getAllOfflineMessages(account)) {
            // Pooled messages were all received from the peer, hence beSelf false.
            MessageBean bean = new MessageBean(account, m, false);
            bean.setBackground(color);
            messageBeanList.add(bean);
        }
    }

    public MessageListBean(String account, List<MessageBean> messageBeanList) {
        this.accountOther = account;
        this.messageBeanList = messageBeanList;
    }

    public String getAccountOther() {
        return accountOther;
    }

    public List<MessageBean> getMessageBeanList() {
        return messageBeanList;
    }
}
