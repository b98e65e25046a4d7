package com.quaratec.okhttp;

import okhttp3.Call;

/**
 * OkhttpUtil 的回调，两个方法都在主线程执行。
 */
public class CallBackUtil {

	public static abstract class CallBackString {
		// 网络错误、非 2xx 或读取失败
		public abstract void onFailure(Call call, Exception e);

		// 返回的 body 文本
		public abstract void onResponse(String response);
	}
}
