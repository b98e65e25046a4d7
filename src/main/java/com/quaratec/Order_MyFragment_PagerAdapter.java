/*
 * Supplies the two leaderboard pages to a ViewPager; only the page on screen reaches the resumed
 * state.
 */
package com.quaratec;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 排行榜两页：0 财富值（Tuhao），1 魅力值（Meili）
 */
public class Order_MyFragment_PagerAdapter extends FragmentPagerAdapter {

	public Order_MyFragment_PagerAdapter(FragmentManager fm) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gives the charm page; the pager calls this only when it has no
		// fragment cached for the position.
		return position == 0 ? new Order_MyFragment_Tuhao() : new Order_MyFragment_Meili();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
