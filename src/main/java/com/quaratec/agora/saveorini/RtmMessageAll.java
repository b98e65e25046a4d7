/*
 * Mirrors the fields of an RTM message in types Gson can handle, filled through setters by
 * RtmMessageChangeRtmMessageAll.changeRtmMessageAll; only text has a getter, so the reverse
 * conversion can read back nothing else.
 */
package com.quaratec.agora.saveorini;

import io.agora.rtm.RtmMessageType;

/**
 * RtmMessage 的可存储副本（只有基本类型、String、byte[]），Gson 能写也能读回。
 * 用 RtmMessageChangeRtmMessageAll 在两者之间转换。
 */
public class RtmMessageAll {
    private int msgType = RtmMessageType.TEXT;
    private boolean offlineMessage;
    private String text = "";
    /**
     * The converter in this package never sets it, so it stays null for converted messages.
     */
    private byte[] rawData;
    private long serverReceivedTs;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOfflineMessage(boolean offlineMessage) {
        this.offlineMessage = offlineMessage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setServerReceivedTs(long serverReceivedTs) {
        this.serverReceivedTs = serverReceivedTs;
    }
}
