/*
 * Base for call screens: it connects each one to the application's RTM client and gives subclasses
 * one hook that runs after layout. onCreate registers a global-layout listener that removes itself
 * on its first callback, so onGlobalLayoutCompleted runs once per activity instance. Because the
 * class is abstract, it leaves the rest of RtmChannelListener to subclasses and supplies empty
 * file and image handlers.
 */
package com.quaratec.openduo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratec.openduo.OpenDuoApplication;

import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

/**
 * 通话相关界面的基类：取 RTM 客户端和应用，打开通话界面；界面第一次布局完成时调 onGlobalLayoutCompleted。
 */
public abstract class BaseCallActivity extends AppCompatActivity implements RtmChannelListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before calling the hook stops later layout passes from
                // calling it again.
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutCompleted();
            }
        });
    }

    protected abstract void onGlobalLayoutCompleted();

    public OpenDuoApplication application() {
        return (OpenDuoApplication) getApplication();
    }

    public RtmClient rtmClient() {
        return application().getChatManager().getRtmClient();
    }

    /**
     * role 0：我呼叫 peer；1：被叫。可在已 finish 的界面上调用（用应用 Context 打开）。
     */
    public void gotoCallingInterface(String peer, String channel, int role) {
        // The application context keeps this usable after finish; CallActivity.start adds
        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an activity.
        CallActivity.start(getApplicationContext(), peer, channel, role);
    }

    @Override
    public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
    }
}
