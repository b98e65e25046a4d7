/*
 * Checks a phone string, returning an empty string when it is valid or a reason when it is not.
 */
package com.quaratec.tool;

/**
 * 手机号判断
 */
public class PhoneComm {

	/**
	 * 合法的大陆手机号返回 ""，否则返回原因
	 */
	public static String panduan(String phone) {
		if (phone.length() == 0)
			return "手机号不能为空";
		// The regex must match the whole string: a 1, a digit from 3 to 9, then nine digits, so
		// 13800000007 passes and 1380000 fails.
		if (!phone.matches("1[3-9]\\d{9}"))
			return "手机号格式不正确";
		return "";
	}
}
