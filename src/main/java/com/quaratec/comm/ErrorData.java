/*
 * Shows blocking exit dialogs for account problems found in the logged-in user or in a server
 * response. Each check builds a DialogCustom on the current activity that back or outside taps
 * cannot close and whose button exits the app. sessionOutTime also returns true, so callers such
 * as DiamondData skip the rest of that response.
 */
package com.quaratec.comm;

import android.view.View;

import com.quaratec.dialog.DialogCustom;
import com.quaratec.tool.BOkHttpJson;

import org.json.JSONObject;

public class ErrorData {

	/**
	 * Shared by all three checks; each click handler dismisses whatever dialog the field holds at
	 * click time, which a later check may have replaced.
	 */
	private static DialogCustom mDialog;

	public static void loginLimit() {
		// Status -1 triggers the dialog, whose message appends the user's reson text.
		if (MyApplication.user.getStatus() == -1) {

			mDialog = new DialogCustom(MyActivityManager.getInstance()
					.getCurrentActivity(), "温馨提示", "你的账号处于封停状态："
					+ MyApplication.user.getReson(), "退出",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyActivityManager.getInstance().AppExit();
							mDialog.dismiss();
						}
					});
			mDialog.setCanotBackPress();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
	}

	public static void login2Error() {

		// Login_add from the user record must equal the current session id; any mismatch is
		// reported as a login from another terminal.
		if (!MyApplication.user.getLogin_add().equals(
				MyApplication.getSessionid())) {
			mDialog = new DialogCustom(MyActivityManager.getInstance()
					.getCurrentActivity(), "温馨提示", "你的账号在其他终端已经登录！",
					"退出", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							MyActivityManager.getInstance().AppExit();
							mDialog.dismiss();
						}
					});
			mDialog.setCanotBackPress();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

		}
	}

	/**
	 * Returns true and shows an exit dialog for a null map or an OP_KEY equal to OP_KEY_err;
	 * otherwise returns false and shows nothing.
	 */
	public static boolean sessionOutTime(JSONObject retMap) {
		boolean return_result = false;
		if (retMap == null) {

			return_result = true;
			mDialog = new DialogCustom(MyActivityManager.getInstance()
					.getCurrentActivity(), "温馨提示", "数据获取异常，需要重新登录！", "退出",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyActivityManager.getInstance().AppExit();
							mDialog.dismiss();
						}
					});
			mDialog.setCanotBackPress();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

		} else {
			String OP_KEY = BOkHttpJson.parseDataToStr(retMap, "OP_KEY");
			if (OP_KEY.equals(MyApplication.OP_KEY_err)) {
				return_result = true;
				// Session超时
				mDialog = new DialogCustom(MyActivityManager.getInstance()
						.getCurrentActivity(), "温馨提示", "终端太长时间没有操作，需要重新登录！",
						"退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyActivityManager.getInstance().AppExit();
								mDialog.dismiss();
							}
						});
				mDialog.setCanotBackPress();
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}

		return return_result;
	}

}
