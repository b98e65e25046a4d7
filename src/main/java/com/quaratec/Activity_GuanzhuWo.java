/*
 * Hosts a MyFragment_Home_Guanzhu created with argument type 4 and blocks screenshots with
 * FLAG_SECURE. The back button only finishes the activity, and every resume asks the fragment to
 * reload its list.
 */
package com.quaratec;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * 关注我的人：MyFragment_Home_Guanzhu以type 4显示MyApplication.guanZhuWo_main。
 */
public class Activity_GuanzhuWo extends FragmentActivity {

	private MyFragment_Home_Guanzhu guanzhuwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhuwo);
		//禁止截屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		findViewById(R.id.back_guanzhuwo).setOnClickListener(v -> finish());
		guanzhuwo = new MyFragment_Home_Guanzhu();
		Bundle args = new Bundle();
		args.putInt("type", 4);
		guanzhuwo.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.guanzhuwo_content, guanzhuwo).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the list already held, and fetches page 1 again only when the fragment's
		// refresh interval for type 4 has passed.
		guanzhuwo.reFlash();
	}
}
