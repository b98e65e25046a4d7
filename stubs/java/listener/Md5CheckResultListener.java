// Stand-in for UpdateAppUtils' Md5CheckResultListener (listener), written from the app's calls.
package listener;

public interface Md5CheckResultListener {
    void onResult(boolean result);
}
