/*
 * Hosts the two payment pages in a ViewPager and keeps them in step with a two-button tab bar:
 * checking a button moves the pager in onCheckedChanged, and a settling swipe checks the matching
 * button in onPageScrollStateChanged. The intent extra type picks the starting tab, and the window
 * is flagged secure so its contents are kept out of screenshots and non-secure displays.
 */
package com.quaratec;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class PayActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
    private RadioGroup pay_rg_tab_bar;
    private RadioButton rb_pay_damoind;
    private RadioButton rb_pay_vip;
    /**
     * Pager positions of the diamond and VIP pages; onCheckedChanged and onPageScrollStateChanged
     * both map tabs to pages through them.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    private ImageView back_img;
    
    private FragmentManager fragmentmanger;
	private Pay_MyFragment_PagerAdapter mAdapter;
	private ViewPager vpager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        back_img=(ImageView)findViewById(R.id.back_pay);
        pay_rg_tab_bar=(RadioGroup)findViewById(R.id.pay_rg_tab_bar);
        rb_pay_damoind=(RadioButton)findViewById(R.id.rb_pay_damoind);
        rb_pay_vip=(RadioButton)findViewById(R.id.rb_pay_vip);
        // Set before the starting tab is checked below, so that check also moves the pager.
        pay_rg_tab_bar.setOnCheckedChangeListener(this);
        fragmentmanger=getSupportFragmentManager();
        mAdapter = new Pay_MyFragment_PagerAdapter(fragmentmanger);
      //初始化ViewPager
        vpager=(ViewPager)this.findViewById(R.id.pay_vpager);
       //设置适配器
        vpager.setAdapter(mAdapter);
       //默认打开第0页
        vpager.setCurrentItem(0);
       //设置缓存页
        vpager.setOffscreenPageLimit(4);
        vpager.addOnPageChangeListener(this);
        
        String type = this.getIntent().getStringExtra("type");
		// A missing extra counts as diamond, and any value other than diamond opens the VIP tab,
		// e.g. type "vip" checks rb_pay_vip and moves the pager to PAGE_TWO, overriding the page 0
		// set above.
		if (type == null) {
			type = "diamond";
		}
		if (type.equals("diamond")) {
			rb_pay_damoind.setChecked(true);
		} else {
			rb_pay_vip.setChecked(true);
		}
        back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking a button that is already checked does not change state, so the setChecked calls
		// here do not re-enter this method.
		switch (checkedId) {
					case R.id.rb_pay_damoind:

						rb_pay_damoind.setChecked(true);
						vpager.setCurrentItem(PAGE_ONE,true);
						vpager.setCurrentItem(PAGE_ONE);
						break;
					case R.id.rb_pay_vip:
						rb_pay_vip.setChecked(true);
						vpager.setCurrentItem(PAGE_TWO,true);
				        vpager.setCurrentItem(PAGE_TWO);
						break;
					}
	}
	//页面滑动时候执行该函数.position是当前滑动所划过的那个页面Id.positionOffset表示划过的页面占整个滑动过程的多少？（从0~1变化）.positionOffsetPixels表示划过的页面的宽度
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		// 当选定某一页面的时候执行，position:表示现在显示的页面
		@Override
		public void onPageSelected(int position) {
		}

		// 有三种状态，state：0表示什么都没做。
		// state：1表示正在滑动viewPager。
		// state：2表示刚滑动完viewPager，页面已经进入另一个页面。
		@Override
		public void onPageScrollStateChanged(int state) {
			// Only the settling state is handled; idle and dragging changes leave the tab bar
			// alone.
			switch (state) {
			// Settling after a swipe. Checking the button for the landed page starts
			// onCheckedChanged, which selects the page already shown.
			case ViewPager.SCROLL_STATE_SETTLING:
				switch (vpager.getCurrentItem()) {
				case PAGE_ONE:
					rb_pay_damoind.setChecked(true);
					break;
				case PAGE_TWO:
					rb_pay_vip.setChecked(true);
					break;
				}
				break;
			}

		}

    
}
