/*
 * Single shared loading dialog: a title-less window holding only a ProgressBar, which touches
 * outside do not close.
 */
package com.quaratec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中。调用者先把 instance 置 null，再用 getInstance(当前界面) 新建；之后同一个实例用来 dismiss。
 */
public class DialogLoading extends Dialog {

	public static DialogLoading instance;

	public static DialogLoading getInstance(Context context) {
		// The context is ignored once an instance exists, which is why callers clear instance
		// first.
		if (instance == null)
			instance = new DialogLoading(context);
		return instance;
	}

	private DialogLoading(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
