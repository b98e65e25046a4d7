// Stand-in for the Agora RTC SDK (io.agora.rtc), written from the app's calls: channels inside the process, no video.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.video.BeautyOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 同一频道的引擎互相看到加入（onUserJoined）和离开（onUserOffline）；事件投递到主线程 Looper */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 1000;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** uid 为 0 时由替身分配 */
    public int joinChannel(String token, String channel, String info, int uid) {
        this.channel = channel;
        this.uid = uid != 0 ? uid : nextUid++;
        List<RtcEngine> others = channels.computeIfAbsent(channel, k -> new ArrayList<>());
        post(() -> handler.onJoinChannelSuccess(channel, this.uid, 0));
        for (RtcEngine e : others) {
            post(() -> e.handler.onUserJoined(this.uid, 0));
            post(() -> handler.onUserJoined(e.uid, 0));
        }
        others.add(this);
        return 0;
    }

    /**
     * Sends no onLeaveChannel to its own handler, unlike the Agora SDK, which reports it after
     * leaving; only the other engines in the channel hear of it, through onUserOffline.
     */
    public int leaveChannel() {
        List<RtcEngine> others = channel == null ? null : channels.get(channel);
        int me = uid;
        if (others != null && others.remove(this)) {
            for (RtcEngine e : others) post(() -> e.handler.onUserOffline(me, 0 /*USER_OFFLINE_QUIT*/));
        }
        channel = null;
        return 0;
    }

    public int getConnectionState() {
        return channel != null ? Constants.CONNECTION_STATE_CONNECTED : Constants.CONNECTION_STATE_DISCONNECTED;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    /** 替身专有：读回 setBeautyEffectOptions 保存的值（测试用） */
    public BeautyOptions getBeautyOptions() {
        return beautyOptions;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }
}
