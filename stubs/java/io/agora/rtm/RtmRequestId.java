// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class RtmRequestId {
    public long requestId;

    public RtmRequestId() {
    }

    public RtmRequestId(long requestId) {
        this.requestId = requestId;
    }
}
