// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class SendMessageOptions {
    // 对方离线时由替身保存，对方登录时交给它（isOfflineMessage()==true）
    public boolean enableOfflineMessaging;
}
