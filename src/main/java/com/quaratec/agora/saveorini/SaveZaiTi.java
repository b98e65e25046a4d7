/*
 * Wraps one conversation's MessageBean list so Gson can write and read it as a single object.
 */
package com.quaratec.agora.saveorini;

import com.quaratec.agora.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话的聊天记录的载体，Gson 存取。
 */
public class SaveZaiTi {
    /**
     * Starts empty; the setter stores the given list itself, not a copy.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();

    public List<MessageBean> getmMessageBeanList() {
        return mMessageBeanList;
    }

    public void setmMessageBeanList(List<MessageBean> mMessageBeanList) {
        this.mMessageBeanList = mMessageBeanList;
    }
}
