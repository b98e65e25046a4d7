/*
 * Wraps two RTM client calls for images: uploadImage lets the SDK upload a local file and return
 * an image message, and cacheImage downloads a received image's media into the cache directory and
 * reports the local path.
 */
package com.quaratec.agora.utils;

import android.content.Context;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmRequestId;

import java.io.File;

/**
 * RTM 图片消息：上传本地图片得到图片消息；把收到的图片下载到缓存目录。
 */
public class ImageUtil {

    public static void uploadImage(Context context, RtmClient rtmClient, String file, ResultCallback<RtmImageMessage> callback) {
        rtmClient.createImageMessageByUploading(file, new RtmRequestId(), callback);
    }

    /** 成功时回调本地文件路径 */
    public static void cacheImage(Context context, RtmClient rtmClient, RtmImageMessage message, ResultCallback<String> callback) {
        // The media id doubles as the file name, so the same image always maps to the same cache
        // path.
        String file = new File(context.getCacheDir(), message.getMediaId()).getAbsolutePath();
        rtmClient.downloadMediaToFile(message.getMediaId(), file, new RtmRequestId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Replaces the SDK's empty result with the path built above; failures pass through
                // unchanged.
                callback.onSuccess(file);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }
        });
    }
}
