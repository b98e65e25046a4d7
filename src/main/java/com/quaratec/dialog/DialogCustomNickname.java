/*
 * Edits either the nickname or the signature in a small text dialog. Ok trims the text; a
 * signature is stored at once, an empty nickname is refused, an unchanged one is stored directly
 * and any other is first checked by the server in checkNickname. setNickname writes the staged
 * user and its label and closes the dialog.
 */
package com.quaratec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratec.Activity_Xinxi;
import com.quaratec.R;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改昵称（type 0，先向服务器查重名）或个性签名（其他 type）。
 * 结果只写进 Activity_Xinxi.user_temp 和它的文字，保存按钮再提交服务器。
 */
public class DialogCustomNickname extends Dialog {

	private boolean canotBackPress = false;
	private final EditText edit;

	public DialogCustomNickname(Context context, String title, String content, String okText, String cancelText, final int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_nickname);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		edit = findViewById(R.id.dialog_edit);
		edit.setText(content);
		Button cancel = findViewById(R.id.dialog_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(v -> dismiss());
		Button ok = findViewById(R.id.dialog_ok);
		ok.setText(okText);
		ok.setOnClickListener(v -> {
			// Trimmed once, so surrounding spaces never reach user_temp.
			String text = edit.getText().toString().trim();
			// Any nonzero type means signature, with no emptiness check.
			if (type != 0) {
				Activity_Xinxi.user_temp.setDes(text);
				Activity_Xinxi.des_n.setText(text);
				dismiss();
			} else if (text.length() == 0) {
				Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else if (text.equals(MyApplication.user.getNickname())) {
				// 自己现在的昵称，不用查重名
				setNickname(text);
			} else {
				checkNickname(text);
			}
		});
	}

	// 查重名，没有重名才写入
	private void checkNickname(final String nickname) {
		Map<String, String> parpMap = new HashMap<>();
		parpMap.put("nickname", nickname);
		// The sign covers the map while it holds only nickname, so it is added last.
		parpMap.put("sign", WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key()));
		// The session id goes into the url; nickname and sign travel in the form body.
		String url = WebUrl.getUrlParp(null, "https://test.service.example/user/ifnickname.jsp", MyApplication.getSessionid(), "");
		OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
			@Override
			public void onFailure(Call call, Exception e) {
				// The dialog stays open, so the user can press ok again.
				Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String response) {
				JSONObject retMap = BOkHttpJson.parseDataToMap(response);
				// An expired session is left to ErrorData, and nothing more happens here.
				if (ErrorData.sessionOutTime(retMap))
					return;
				// Needs both the expected OP_KEY and ret 1; otherwise the server's msg is shown
				// and the dialog stays open.
				if (MyApplication.OP_KEY_nickname.equals(BOkHttpJson.parseDataToStr(retMap, "OP_KEY"))
						&& "1".equals(BOkHttpJson.parseDataToStr(retMap, "ret")))
					setNickname(nickname);
				else
					Toast.makeText(getContext(), BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setNickname(String nickname) {
		Activity_Xinxi.user_temp.setNickname(nickname);
		Activity_Xinxi.nickname_n.setText(nickname);
		dismiss();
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
