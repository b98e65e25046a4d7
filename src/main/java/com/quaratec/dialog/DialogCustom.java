/*
 * Builds a title-less dialog from dialog_custom with title, message and an ok button, plus a
 * cancel button when cancelText is given; the two short constructors forward to the full one.
 * setCanotBackPress makes onBackPressed ignore the back key.
 */
package com.quaratec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaratec.R;

/**
 * 提示框：一个或两个按钮。按钮的监听由调用者给出，自己负责 dismiss；
 * 只有没给监听的取消按钮才由本框关闭。
 */
public class DialogCustom extends Dialog {

	private boolean canotBackPress = false;

	// 一个按钮
	public DialogCustom(Context context, String title, String message, String buttonText, View.OnClickListener listener) {
		// cancelText is null here, so the cancel button is never made visible.
		this(context, title, message, listener, null, buttonText, null);
	}

	// 两个按钮，取消按钮只关闭对话框
	public DialogCustom(Context context, String title, String message, View.OnClickListener okListener, String okText, String cancelText) {
		this(context, title, message, okListener, null, okText, cancelText);
	}

	// 两个按钮
	public DialogCustom(Context context, String title, String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener, String okText, String cancelText) {
		super(context);
		// Has to come before setContentView, as window features must be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		Button ok = findViewById(R.id.dialog_ok);
		ok.setText(okText);
		// Clicking ok does not dismiss by itself.
		ok.setOnClickListener(okListener);
		if (cancelText != null) {
			Button cancel = findViewById(R.id.dialog_cancel);
			cancel.setVisibility(View.VISIBLE);
			cancel.setText(cancelText);
			cancel.setOnClickListener(cancelListener != null ? cancelListener : v -> dismiss());
		}
	}

	/**
	 * 返回键不能关闭，点外部是否关闭仍由 setCanceledOnTouchOutside 决定
	 */
	public void setCanotBackPress() {
		canotBackPress = true;
	}

	@Override
	public void onBackPressed() {
		// Only the back key is blocked, and nothing clears the flag once set.
		if (!canotBackPress)
			super.onBackPressed();
	}
}
