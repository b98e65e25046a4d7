// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * 进程内的 RTM：按用户 id（8 位）登记在线的客户端，消息、在线状态、呼叫都在这里转交。
 * 回调和监听都投递到主线程 Looper（Robolectric 里 idle 主 Looper 时执行）。
 */
public class RtmClient {
    static final Map<String, RtmClient> online = new HashMap<>();
    // 离线消息：对方 id -> 对方登录时要做的投递
    private static final Map<String, List<Consumer<RtmClient>>> kept = new HashMap<>();
    private static final File store = new File(System.getProperty("java.io.tmpdir"), "rtm-media");

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void ok(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) post(() -> callback.onFailure(new ErrorInfo(code, description)));
    }

    private void fire(Consumer<RtmClientListener> event) {
        post(() -> { if (listener != null) event.accept(listener); });
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        this.userId = userId;
        // A second login with the same user id silently replaces the first client, unlike the SDK,
        // which tells the older login that it was disconnected by a remote login.
        online.put(userId, this);
        fire(l -> l.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED, 2 /*LOGIN_SUCCESS*/));
        ok(callback, null);
        List<Consumer<RtmClient>> list = kept.remove(userId);
        if (list != null) for (Consumer<RtmClient> c : list) c.accept(this);
    }

    public void logout(ResultCallback<Void> callback) {
        online.remove(userId, this);
        fire(l -> l.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED, 6 /*LOGOUT*/));
        ok(callback, null);
    }

    public void release() {
        online.remove(userId, this);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        message.serverReceivedTs = System.currentTimeMillis();
        RtmMessage copy = message.copy();
        String from = userId;
        RtmClient peer = online.get(peerId);
        if (peer != null) {
            peer.receive(copy, from);
        } else if (options.enableOfflineMessaging) {
            copy.offline = true;
            kept.computeIfAbsent(peerId, k -> new ArrayList<>()).add(c -> c.receive(copy, from));
        } else {
            fail(callback, 3 /*PEER_UNREACHABLE*/, "peer unreachable");
            return;
        }
        ok(callback, null);
    }

    private void receive(RtmMessage m, String from) {
        if (m instanceof RtmImageMessage) fire(l -> l.onImageMessageReceivedFromPeer((RtmImageMessage) m, from));
        else fire(l -> l.onMessageReceived(m, from));
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        for (String id : peerIds) status.put(id, online.containsKey(id));
        ok(callback, status);
    }

    /** 把文件复制进替身媒体库（临时目录 rtm-media），mediaId 即库里的文件名 */
    public void createImageMessageByUploading(String filePath, RtmRequestId requestId, ResultCallback<RtmImageMessage> callback) {
        // No onMediaUploadingProgress is sent, unlike the SDK, which reports upload progress to
        // the client listener; requestId is ignored.
        RtmImageMessage m = new RtmImageMessage(UUID.randomUUID().toString());
        m.setFileName(new File(filePath).getName());
        try {
            store.mkdirs();
            Files.copy(new File(filePath).toPath(), new File(store, m.getMediaId()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok(callback, m);
        } catch (IOException e) {
            fail(callback, 1, e.toString());
        }
    }

    /**
     * Only media stored by this stub can be found, and no onMediaDownloadingProgress is sent,
     * unlike the SDK, which reports download progress.
     */
    public void downloadMediaToFile(String mediaId, String filePath, RtmRequestId requestId, ResultCallback<Void> callback) {
        try {
            Files.copy(new File(store, mediaId).toPath(), new File(filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok(callback, null);
        } catch (IOException e) {
            fail(callback, 1, e.toString());
        }
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }
}
