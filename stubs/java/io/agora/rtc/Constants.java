// Stand-in for the Agora RTC SDK (io.agora.rtc), written from the app's calls: channels inside the process, no video.
package io.agora.rtc;

public class Constants {
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;
}
