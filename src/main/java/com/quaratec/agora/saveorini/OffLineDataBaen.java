/*
 * Holds one conversation row of the message list as a plain bean: MessageUtil.addOffLineData
 * fetches or creates it, sets time and preview, adds to the unread count and stores it back
 * through MyApplication.
 */
package com.quaratec.agora.saveorini;

/**
 * 消息列表的一行（一个会话）：对方 id（8 位）、最后一条的时间（毫秒字符串）、预览、未读数。
 * Gson 存取，键名即字段名。
 */
public class OffLineDataBaen {
    public String addtime = "";
    private String peer = "";
    private String content = "";
    /**
     * Starts at 0 and addOffLineData only ever adds to it, so clearing it is up to callers of
     * setNew_num.
     */
    private int new_num = 0;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNew_num() {
        return new_num;
    }

    public void setNew_num(int new_num) {
        this.new_num = new_num;
    }
}
