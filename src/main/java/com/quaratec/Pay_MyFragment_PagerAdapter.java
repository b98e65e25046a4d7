/*
 * Supplies the two top-up pages to a ViewPager; only the page on screen reaches the resumed state.
 */
package com.quaratec;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 充值两页：0 钻石（Diamond），1 VIP（Vip）
 */
public class Pay_MyFragment_PagerAdapter extends FragmentPagerAdapter {

	public Pay_MyFragment_PagerAdapter(FragmentManager fm) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gives the VIP page; the pager calls this only when it has no
		// fragment cached for the position.
		return position == 0 ? new Pay_MyFragment_Diamond() : new Pay_MyFragment_Vip();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
