// Stand-in for UpdateAppUtils' UpdateDownloadListener (listener), written from the app's calls.
package listener;

/** 全部在主线程回调 */
public interface UpdateDownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
