/*
 * Sends form and multipart POST requests on one shared OkHttpClient; both go through enqueue,
 * which turns non-2xx replies into failures, reads the body off the main thread and posts the
 * outcome to the main thread.
 */
package com.quaratec.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求，回调转到主线程
 */
public class OkhttpUtil {

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * 表单 POST（application/x-www-form-urlencoded），null 值不发送（签名也跳过它们）
	 */
	public static void okHttpPost(String url, Map<String, String> paramsMap, CallBackUtil.CallBackString callBack) {
		FormBody.Builder builder = new FormBody.Builder();
		// Null values are skipped because FormBody.Builder.add rejects them.
		for (Map.Entry<String, String> e : paramsMap.entrySet()) {
			if (e.getValue() != null)
				builder.add(e.getKey(), e.getValue());
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
	}

	/**
	 * 上传文件：multipart/form-data，文件部分名为 "file"，另带表单字段 fileType（image/video），其余参数已在 url 里
	 */
	public static void okHttpUploadFile(String url, File file, String fileName, String fileType, CallBackUtil.CallBackString callBack) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("fileType", fileType)
				.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		enqueue(new Request.Builder().url(url).post(body).build(), callBack);
	}

	private static void enqueue(Request request, final CallBackUtil.CallBackString callBack) {
		// A main-looper handler, so callbacks run on the UI thread whatever thread OkHttp uses.
		final Handler handler = new Handler(Looper.getMainLooper());
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				handler.post(() -> callBack.onFailure(call, e));
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// E.g. a 500 reply reaches the caller's onFailure as an IOException with
					// message HTTP 500.
					if (!response.isSuccessful())
						throw new IOException("HTTP " + response.code());
					// The body is read here, off the main thread; only the finished string is
					// posted.
					final String body = response.body().string();
					handler.post(() -> callBack.onResponse(body));
				} catch (IOException e) {
					onFailure(call, e);
				} finally {
					// Closes the response on success and on every failure.
					response.close();
				}
			}
		});
	}
}
