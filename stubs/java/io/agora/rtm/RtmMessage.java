// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class RtmMessage implements Cloneable {
    private String text = "";
    int messageType = RtmMessageType.TEXT;
    long serverReceivedTs;
    boolean offline;

    RtmMessage() {
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public int getMessageType() { return messageType; }

    /** 替身收到这条消息的时间（ms），发送时写入 */
    public long getServerReceivedTs() { return serverReceivedTs; }

    public boolean isOfflineMessage() { return offline; }

    RtmMessage copy() {
        try {
            return (RtmMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
