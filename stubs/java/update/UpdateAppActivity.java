// Stand-in for UpdateAppUtils' update screen (update.UpdateAppActivity), written from the app's calls: an
// AlertDialog with the title and content; the button downloads apkUrl into getCacheDir()/update.apk with OkHttp
// and reports to the UpdateDownloadListener on the main thread. A forced update has no cancel.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import listener.UpdateDownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateAppActivity extends Activity {
    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateDownloadListener listener;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateAppUtils u = UpdateAppUtils.getInstance();
        listener = u.updateDownloadListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(u.updateTitle)
                .setMessage(u.updateContent)
                .setCancelable(!u.updateConfig.force)
                .setPositiveButton("立即更新", null)
                .setOnDismissListener(d -> finish());
        if (!u.updateConfig.force) {
            builder.setNegativeButton("取消", null);
        }
        button = builder.show().getButton(AlertDialog.BUTTON_POSITIVE);
        // 按钮点了不关闭对话框，改为显示下载进度
        button.setOnClickListener(v -> download(u.apkUrl));
    }

    private void download(String apkUrl) {
        button.setEnabled(false);
        listener.onStart();
        File file = new File(getCacheDir(), "update.apk");
        new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> failed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = body.byteStream();
                    long total = body.contentLength(), done = 0;
                    byte[] buf = new byte[8192];
                    for (int n, last = -1; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = (int) (done * 100 / total);
                        if (progress != last) {
                            main.post(() -> {
                                button.setText("下载中 " + progress + "%");
                                listener.onDownload(progress);
                            });
                        }
                        last = progress;
                    }
                    main.post(() -> {
                        button.setText("下载完成");
                        listener.onFinish();
                    });
                } catch (IOException e) {
                    main.post(() -> failed(e));
                }
            }
        });
    }

    private void failed(Exception e) {
        button.setText("下载失败，重试");
        button.setEnabled(true);
        listener.onError(e);
    }
}
