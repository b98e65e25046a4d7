// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    private final String mediaId;
    private String fileName = "";

    RtmImageMessage(String mediaId) {
        this.mediaId = mediaId;
        messageType = RtmMessageType.IMAGE;
    }

    /** 替身媒体库（临时目录）里的文件名 */
    public String getMediaId() { return mediaId; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }
}
