/*
 * Runs one video call from dialling or ringing to hang-up. onCreate reads the role from the
 * intent: as caller it sends an RTM invitation that carries the channel, and as callee it waits
 * for the accept button. join switches the screen to the talking state, enters the RTC channel and
 * starts DiamondData's timer, after which mCheck polls the engine once a second. hangUp, the back
 * key, the poll and OpenDuoApplication's offline handler all lead into end, which checks
 * isFinishing so that it acts only once.
 */
package com.quaratec.openduo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratec.R;
import com.quaratec.bean.User;
import com.quaratec.comm.DiamondData;
import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;

import io.agora.rtc.Constants;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

/**
 * 视频通话界面。extras：key-calling-channel、key-calling-peer（8 位 id）、key-calling-role（0 我呼叫，1 被叫）。
 * 主叫发出 RTM 呼叫邀请，对方接听后加入 RTC 频道；被叫（真人来电或机器人）点接听后加入。
 * 加入频道即开始 DiamondData 每分钟计费；我挂断、对方挂断（离开频道或取消邀请）、计费停止（stopTimer 离开了频道）
 * 都结束通话。其余呼叫事件由 ChatManager 转到 MyApplication.callActivity。
 */
public class CallActivity extends BaseCallActivity {
    /** 来电的邀请：ChatManager 收到时放入，onCreate 取走；机器人来电没有 */
    public static RemoteInvitation remoteInvitation = null;

    /**
     * Holds this screen's copy of the static invitation until accept, refuse or join; join nulls
     * both invitations, so a later hangUp neither cancels nor refuses.
     */
    private RemoteInvitation mRemoteInvitation;
    private LocalInvitation mLocalInvitation;
    private String mPeer;
    private String mChannel;
    /**
     * Only join sets this; end stops DiamondData's timer only when a call was actually joined.
     */
    private boolean mJoined = false;
    private TextView call_state;
    private Button call_accept;
    /**
     * The handler runs on the main looper, so mCheck runs on the UI thread, where it can call end
     * and finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Context context, String peer, String channel, int role) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key-calling-channel", channel);
        intent.putExtra("key-calling-peer", peer);
        intent.putExtra("key-calling-role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call);
        MyApplication.callActivity = this;
        mChannel = getIntent().getStringExtra("key-calling-channel");
        mPeer = getIntent().getStringExtra("key-calling-peer");
        mRemoteInvitation = remoteInvitation;
        // Clearing the static right after copying it means a later CallActivity, such as a robot
        // call, does not pick up a stale invitation.
        remoteInvitation = null;
        // The peer extra must be numeric, because a null or non-numeric peer makes parseInt throw
        // here; all_user is looked up by integer id.
        User user = MyApplication.all_user.get(Integer.parseInt(mPeer));
        if (user == null) {
            // 计费要用到对方资料，接听前取好
            IniReadMainData.getDataUser(Integer.parseInt(mPeer));
        }
        ((TextView) findViewById(R.id.call_name)).setText(user == null ? mPeer : user.getNickname());
        call_state = (TextView) findViewById(R.id.call_state);
        call_accept = (Button) findViewById(R.id.call_accept);
        call_accept.setOnClickListener(v -> {
            // Only a real incoming call has an invitation to accept; a robot call goes straight to
            // join.
            if (mRemoteInvitation != null) {
                rtmClient().getRtmCallManager().acceptRemoteInvitation(mRemoteInvitation, null);
            }
            join();
        });
        findViewById(R.id.call_hangup).setOnClickListener(v -> hangUp());
        // A missing role extra defaults to 0, so the screen then acts as the caller.
        if (getIntent().getIntExtra("key-calling-role", 0) == 0) {
            call_accept.setVisibility(View.GONE);
            call_state.setText("正在呼叫…");
            mLocalInvitation = rtmClient().getRtmCallManager().createLocalInvitation(mPeer);
            mLocalInvitation.setChannelId(mChannel);
            rtmClient().getRtmCallManager().sendLocalInvitation(mLocalInvitation, null);
        } else {
            call_state.setText("邀请你视频通话");
        }
    }

    /** 接通：加入频道，记下双方 id，开始每分钟计费（DiamondData 只向付费的一方扣钻石） */
    public void join() {
        mLocalInvitation = null;
        mRemoteInvitation = null;
        call_accept.setVisibility(View.GONE);
        call_state.setText("通话中");
        // Passes a null token, empty optional info and uid 0, which in the Agora RTC API lets the
        // engine assign the local uid.
        application().rtcEngine().joinChannel(null, mChannel, "", 0);
        mJoined = true;
        // Both billing ids, the local 8-digit id and the peer, are set before startTimer is
        // called.
        DiamondData.u_id_1 = application().config().getUserId();
        DiamondData.u_id_2 = mPeer;
        DiamondData.startTimer();
        // The first check runs one second after joining, and mCheck then reschedules itself.
        mHandler.postDelayed(mCheck, 1000);
    }

    /** 计费停止通话时 stopTimer 已离开频道：每秒看一次连接状态 */
    private Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // Any connection state other than connected ends the call; once onDestroy has removed
            // the callback, no further poll runs.
            if (application().rtcEngine().getConnectionState() == Constants.CONNECTION_STATE_CONNECTED) {
                mHandler.postDelayed(this, 1000);
            } else {
                end("通话已结束");
            }
        }
    };

    /** 我挂断：呼叫中取消邀请，来电时拒绝，通话中离开频道 */
    private void hangUp() {
        if (mLocalInvitation != null) {
            rtmClient().getRtmCallManager().cancelLocalInvitation(mLocalInvitation, null);
        }
        if (mRemoteInvitation != null) {
            rtmClient().getRtmCallManager().refuseRemoteInvitation(mRemoteInvitation, null);
        }
        end(null);
    }

    /** 结束通话：停止计费（stopTimer 离开频道，对方收到 onUserOffline）并关闭界面 */
    public void end(String tips) {
        // end can be reached twice, for example from hangUp and then the remote offline event; the
        // isFinishing check makes the second call do nothing.
        if (isFinishing()) {
            return;
        }
        if (mJoined) {
            DiamondData.stopTimer("挂断");
        }
        if (tips != null) {
            Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through hangUp, so a pending invitation is cancelled or refused instead of
        // being left open.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mCheck);
        // Clears the shared reference only if it still points here, so a newer call screen
        // registered in the meantime keeps its slot.
        if (MyApplication.callActivity == this) {
            MyApplication.callActivity = null;
        }
    }

    @Override
    protected void onGlobalLayoutCompleted() {
    }
}
