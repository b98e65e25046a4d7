// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String channelId;
    private String content;
    final RtmCallManager caller;
    RemoteInvitation remote; // 送达对方后才有

    LocalInvitation(String calleeId, RtmCallManager caller) {
        this.calleeId = calleeId;
        this.caller = caller;
    }

    public String getCalleeId() { return calleeId; }

    public String getChannelId() { return channelId; }

    public void setChannelId(String channelId) { this.channelId = channelId; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
