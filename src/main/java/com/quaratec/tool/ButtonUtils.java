/*
 * Throttles clicks process-wide using one shared timestamp.
 */
package com.quaratec.tool;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ButtonUtils {

	private static final long INTERVAL = 1000;
	/**
	 * Starting at -1000 lets the first click pass: at an uptime of 0, 0 - (-1000) = 1000, which is
	 * not below the 1000 interval.
	 */
	private static long lastClickTime = -INTERVAL;

	/**
	 * 距上次点击不到 1 秒返回 true（这次点击应忽略）
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < INTERVAL)
			return true;
		lastClickTime = now;
		return false;
	}
}
