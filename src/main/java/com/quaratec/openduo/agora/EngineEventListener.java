/*
 * Provides a no-op RtmClientListener in which every callback has an empty body. A subclass
 * registered through ChatManager overrides only the events it needs and silently ignores the rest.
 */
package com.quaratec.openduo.agora;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * RtmClientListener 的空实现，子类只重写要处理的回调（ChatManager.registerListener 登记）。
 * 子类多为内部类，会直接调用外部 Activity 的 runOnUiThread、getString、finish 等，
 * 所以这里不能有同名方法。
 */
public class EngineEventListener implements RtmClientListener {
    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
    }
}
