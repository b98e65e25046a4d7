// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

import java.util.function.Consumer;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    private void fire(Consumer<RtmCallEventListener> event) {
        RtmClient.post(() -> { if (listener != null) event.accept(listener); });
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId, this);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RtmClient callee = RtmClient.online.get(invitation.getCalleeId());
        RtmClient.ok(callback, null);
        if (callee == null) {
            fire(l -> l.onLocalInvitationFailure(invitation, 1 /*PEER_OFFLINE*/));
            return;
        }
        RemoteInvitation remote = new RemoteInvitation(client.userId, invitation, callee.getRtmCallManager());
        invitation.remote = remote;
        // An unanswered invitation never expires here, unlike the SDK, which fails it after a
        // timeout with an expiry error.
        remote.callee.fire(l -> l.onRemoteInvitationReceived(remote));
        fire(l -> l.onLocalInvitationReceivedByPeer(invitation));
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RtmClient.ok(callback, null);
        RemoteInvitation remote = invitation.remote;
        if (remote != null) remote.callee.fire(l -> l.onRemoteInvitationCanceled(remote));
        fire(l -> l.onLocalInvitationCanceled(invitation));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        RtmClient.ok(callback, null);
        // Accepting and refusing both pass an empty response to the caller, unlike the SDK, which
        // forwards the response the callee set on the invitation.
        invitation.local.caller.fire(l -> l.onLocalInvitationAccepted(invitation.local, ""));
        fire(l -> l.onRemoteInvitationAccepted(invitation));
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        RtmClient.ok(callback, null);
        invitation.local.caller.fire(l -> l.onLocalInvitationRefused(invitation.local, ""));
        fire(l -> l.onRemoteInvitationRefused(invitation));
    }
}
