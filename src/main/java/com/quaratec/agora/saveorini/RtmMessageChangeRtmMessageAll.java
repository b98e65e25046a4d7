/*
 * Converts between the SDK message and its storable copy: changeRtmMessageAll copies type, offline
 * flag, text and receive time, and changeRtmMessage rebuilds a text message from the copy.
 */
package com.quaratec.agora.saveorini;

import com.quaratec.openduo.OpenDuoApplication;

import io.agora.rtm.RtmMessage;

/**
 * RtmMessage 与可存储的 RtmMessageAll 互转。
 */
public class RtmMessageChangeRtmMessageAll {

    /**
     * 重建的是一条文字消息（RtmClient.createMessage），只带回文字：SDK 的消息对象只能由 RtmClient 创建，
     * 类型、时间和离线标记无法写回。
     */
    public static RtmMessage changeRtmMessage(RtmMessageAll all) {
        // The message comes from the client reached through the application's chat manager.
        RtmMessage message = OpenDuoApplication.the().getChatManager().getRtmClient().createMessage();
        message.setText(all.getText());
        return message;
    }

    public static RtmMessageAll changeRtmMessageAll(RtmMessage message) {
        RtmMessageAll all = new RtmMessageAll();
        all.setMsgType(message.getMessageType());
        all.setOfflineMessage(message.isOfflineMessage());
        all.setText(message.getText());
        all.setServerReceivedTs(message.getServerReceivedTs());
        return all;
    }
}
