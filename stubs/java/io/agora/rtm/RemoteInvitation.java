// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    final LocalInvitation local;
    final RtmCallManager callee;

    RemoteInvitation(String callerId, LocalInvitation local, RtmCallManager callee) {
        this.callerId = callerId;
        this.local = local;
        this.callee = callee;
    }

    public String getCallerId() { return callerId; }

    public String getChannelId() { return local.getChannelId(); }

    public String getContent() { return local.getContent(); }
}
