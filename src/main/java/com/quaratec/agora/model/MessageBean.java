/*
 * Holds the SDK message in two forms: the live object and an RtmMessageAll copy made in the
 * constructor. Only the copy survives Gson serialization, and getMessage converts it back when
 * needed.
 */
package com.quaratec.agora.model;

import com.quaratec.agora.saveorini.RtmMessageAll;
import com.quaratec.agora.saveorini.RtmMessageChangeRtmMessageAll;

import io.agora.rtm.RtmMessage;

/**
 * 聊天里的一条消息。SDK 的消息对象 Gson 无法重建，所以不存它（transient），
 * 存的是 RtmMessageAll 副本；读回后第一次 getMessage 时重建。
 */
public class MessageBean {
    private String account;
    private transient RtmMessage message;
    private RtmMessageAll messageAll;
    private boolean beSelf;
    /**
     * A color value, not a resource id; MessageListBean gives every message from one person the
     * same one.
     */
    private int background;
    private String cacheFile;
    private int if_jia_data;

    public MessageBean(String account, RtmMessage message, boolean beSelf) {
        this.account = account;
        this.message = message;
        this.messageAll = RtmMessageChangeRtmMessageAll.changeRtmMessageAll(message);
        this.beSelf = beSelf;
    }

    public String getAccount() {
        return account;
    }

    public RtmMessage getMessage() {
        // Null after deserialization because transient fields are skipped; the rebuilt object is
        // kept, so later calls return the same instance.
        if (message == null) {
            message = RtmMessageChangeRtmMessageAll.changeRtmMessage(messageAll);
        }
        return message;
    }

    public boolean isBeSelf() {
        return beSelf;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setIf_jia_data(int if_jia_data) {
        this.if_jia_data = if_jia_data;
    }
}
