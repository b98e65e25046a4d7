/*
 * Hosts a two-tab paged screen in which a RadioGroup and a ViewPager fed by
 * Order_MyFragment_PagerAdapter are kept in step both ways. Tapping a button moves the pager, and
 * a swipe that settles checks the matching button. Each resume may call
 * IniReadMainData.iniDataOrder, throttled by a timestamp kept in MyApplication. The window is
 * marked secure, so its contents are kept out of screenshots and screen recordings.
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

import com.quaratec.comm.IniReadMainData;
import com.quaratec.comm.MyApplication;

public class OrderActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener , ViewPager.OnPageChangeListener {

    private Order_MyFragment_PagerAdapter mAdapter;
    private RadioGroup order_rg_tab_bar;
    private RadioButton rb_order_tuhao;
    private RadioButton rb_order_meili;
    private ViewPager vpager;
    private FragmentManager fragmentmanger;
    private ImageView back_img;
    /**
     * These are the pager indices for the two buttons; onCheckedChanged and
     * onPageScrollStateChanged both map between them and the buttons.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        back_img = (ImageView)findViewById(R.id.back_order);
        order_rg_tab_bar = (RadioGroup) findViewById(R.id.order_rg_tab_bar);
        rb_order_tuhao = (RadioButton) findViewById(R.id.rb_order_tuhao);
        rb_order_meili = (RadioButton) findViewById(R.id.rb_order_meili);

        order_rg_tab_bar.setOnCheckedChangeListener(this);   // 设置底部栏的点击事件的监听器
        fragmentmanger = getSupportFragmentManager();
        mAdapter = new Order_MyFragment_PagerAdapter(fragmentmanger);
        vpager = (ViewPager) findViewById(R.id.order_vpager);
        vpager.setAdapter(mAdapter);   // 设置适配器
        vpager.setCurrentItem(0);  // 设置页面所显示的item,默认是0
        // A limit of 4 keeps up to four pages on each side of the current one alive instead of
        // destroying and recreating them.
        vpager.setOffscreenPageLimit(4);  // 屏幕以外的保存4页的缓冲
        vpager.addOnPageChangeListener(this);  // 设置ViewPager的滑动状态监听器
        // This call fires onCheckedChanged, which uses vpager. It must stay after the pager is
        // assigned and given its adapter; moved above them, it would hit a null vpager.
        rb_order_tuhao.setChecked(true);  // 按照页面的选中状态，设置按钮的选中状态

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.this.finish();
            }
        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave the pager alone. setChecked on a button that is
        // already checked does not notify the listener again, so this cannot loop.
        switch (checkedId) {

            case R.id.rb_order_tuhao:
                rb_order_tuhao.setChecked(true);
                vpager.setCurrentItem(PAGE_ONE,true);
                vpager.setCurrentItem(PAGE_ONE);
                break;

            case R.id.rb_order_meili:
                rb_order_meili.setChecked(true);
                vpager.setCurrentItem(PAGE_TWO,true);
                vpager.setCurrentItem(PAGE_TWO);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int num, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int num) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While the pager is settling, getCurrentItem reports the page the swipe
        // lands on, so the radio group follows swipes. The resulting onCheckedChanged sets that
        // same page again.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switch (vpager.getCurrentItem()) {
                case PAGE_ONE:
                    rb_order_tuhao.setChecked(true);
                    break;

                case PAGE_TWO:
                    rb_order_meili.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * iniDataOrder runs only when more than order_flashtime_limit ms have passed since
     * order_lasttime. The timestamp is updated before the call, so a call that throws is printed
     * and not retried until the next interval.
     */
    public void UpdataUIResume(){
        long now = System.currentTimeMillis();
        try {
            System.out.println("MyApplication.order_lasttime="+MyApplication.order_lasttime);
            System.out.println("now="+now);
            if(now - MyApplication.order_lasttime > MyApplication.order_flashtime_limit){//间隔30分钟
                MyApplication.order_lasttime = now;
                System.out.println("================调用");
                IniReadMainData.iniDataOrder(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from another activity, but the throttle usually
        // skips the reload.
        System.out.println("--------------1----------onResume");
        super.onResume();
        UpdataUIResume();
    }


}
