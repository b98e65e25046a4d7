/*
 * Shows two ranked lists of users, one from MyApplication.order_2_day and one from
 * MyApplication.order_2_week. Each list becomes a column of rows in its own LinearLayout. Both
 * columns are filled once in onCreateView, and the RadioGroup only toggles which one is visible,
 * so switching never rebuilds rows. addData_day and addData_zhou build rows identically except for
 * the source list and the target container. Tapping a row opens InfoActivity for that user.
 */
package com.quaratec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.GlideCircleTransform;

import java.util.List;

public class Order_MyFragment_Meili extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * addLoopLayout_1 receives the day rows and addLoopLayout_2 the week rows; onCheckedChanged
     * keeps exactly one of them visible.
     */
    private LinearLayout addLoopLayout_1,addLoopLayout_2;
    private static int page_num=1;
    private RadioGroup order_meili_rg;
    private RadioButton rb_order_meili_zhou,rb_order_meili_ri;
    private View view;
    private LayoutInflater lf_inflater;
    private static long lasttime = 0L;
    private ViewGroup vg_container;
    private ScrollView scrollView;
    private final int losttime = 3000;
    /**
     * Counts ACTION_MOVE events delivered to the scroll view. It only grows and is not reset in
     * this class.
     */
    private int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.lf_inflater = inflater;
        this.vg_container = container;
        lasttime = System.currentTimeMillis();
        // view must be assigned before addData_day and addData_zhou run, because both load avatars
        // with Glide through view.getContext().
        view = inflater.inflate(R.layout.order_main_meili , vg_container, false);
        order_meili_rg = (RadioGroup) view.findViewById(R.id.order_meili_rg);
        rb_order_meili_ri = (RadioButton) view.findViewById(R.id.rb_order_meili_ri);
        rb_order_meili_zhou = (RadioButton) view.findViewById(R.id.rb_order_meili_zhou);
        scrollView = (ScrollView) view.findViewById(R.id.scollView_meili);
        addLoopLayout_1 = (LinearLayout) view.findViewById(R.id.meili_loop_1);
        addLoopLayout_2 = (LinearLayout) view.findViewById(R.id.meili_loop_2);

        order_meili_rg.setOnCheckedChangeListener(this);
        // Checking the day button after the listener is attached makes onCheckedChanged fire: the
        // day column becomes visible and the week column invisible as the starting state. This
        // relies on both layout fields already being bound above.
        rb_order_meili_ri.setChecked(true);
        page_num =1;
        lasttime = System.currentTimeMillis();
        // Both lists are read from MyApplication only at this moment. Later changes to them appear
        // only when the view is created again.
        addData_day();
        addData_zhou();

        //竖直滑动监听
        scrollView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP://手离开屏幕时

                        break;
                    case MotionEvent.ACTION_MOVE://手按在屏幕上并且移动时

                        // Each move event while a finger drags over the scroll view adds one, so a
                        // single drag usually adds many.
                        index++;
                        break;
                    case MotionEvent.ACTION_DOWN://手按在屏幕上
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;

                    default:
                        break;
                }
                if(event.getAction() == MotionEvent.ACTION_UP){//手离开屏幕时
                    if(index > 0){
                    }
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally; this listener only observes.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // INVISIBLE rather than GONE keeps the hidden column occupying its space in the layout
        // while it is not drawn.
        switch (checkedId) {

            case R.id.rb_order_meili_ri:
                addLoopLayout_1.setVisibility(View.VISIBLE);//第一个FragmentLayout可见
                addLoopLayout_2.setVisibility(View.INVISIBLE);//第二个FragmentLayout不可见
                break;

            case R.id.rb_order_meili_zhou:
                addLoopLayout_1.setVisibility(View.INVISIBLE);//第一个FragmentLayout不可见
                addLoopLayout_2.setVisibility(View.VISIBLE);//第二个FragmentLayout可见
                break;

            default:
                break;
        }
    }

    /**
     * Appends one row per user, in list order, to addLoopLayout_1, numbering rows from 1. Nothing
     * clears the container first, so each call adds rows after any already present. An empty list
     * adds none.
     */
    public void addData_day(){
        List<User> list_star = MyApplication.order_2_day;
        int i=1;
        for (final User user : list_star) {
            View loop_kuan = View.inflate(vg_container.getContext(), R.layout.order_main_loop, null);
            LinearLayout bg_ck = (LinearLayout) loop_kuan.findViewById(R.id.bg_ck);//点击事件
            bg_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // user is the loop variable captured separately for each row, so each click
                    // opens InfoActivity with that row's own id, passed as a string under
                    // "s_u_id".
                    Intent i=new Intent(vg_container.getContext(),InfoActivity.class);
                    i.putExtra("s_u_id", "" + user.getId());
                    Bundle options = new Bundle();
                    startActivity(i,options);
                }
            });
            //------------------------头像
            ImageView ivtem_back = (ImageView) loop_kuan.findViewById(R.id.FrameLayout_order_backgound);
            // Lowering scrollY by 10 draws the avatar content 10 pixels lower inside its
            // ImageView; the view itself does not move.
            ivtem_back.setScrollY(ivtem_back.getScrollY() - 10);
            TextView order_num = (TextView) loop_kuan.findViewById(R.id.order_num);
            order_num.setText(i+"");
            ImageView FrameLayout_order_di = (ImageView) loop_kuan.findViewById(R.id.FrameLayout_order_di);
            ImageView rand_order = (ImageView) loop_kuan.findViewById(R.id.rand_order);
            // Positions 1 to 3 get their own background and a visible trophy image, and only the
            // first trophy is drawn 10 pixels higher. From position 4 on, the generic order_x
            // background is used and order_num is shown instead. With five users, rows 1 to 3 show
            // trophies and rows 4 and 5 show "4" and "5".
            if(i==1){
                FrameLayout_order_di.setImageResource(R.drawable.order_1);//背景
                rand_order.setVisibility(View.VISIBLE);//奖杯
                rand_order.setImageResource(R.drawable.rank_1);
                rand_order.setScrollY(rand_order.getScrollY() + 10);
            }else if(i==2){
                FrameLayout_order_di.setImageResource(R.drawable.order_2);
                rand_order.setVisibility(View.VISIBLE);
                rand_order.setImageResource(R.drawable.rank_2);
            }else if(i==3){
                FrameLayout_order_di.setImageResource(R.drawable.order_3);
                rand_order.setVisibility(View.VISIBLE);
                rand_order.setImageResource(R.drawable.rank_3);
            }else{
                FrameLayout_order_di.setImageResource(R.drawable.order_x);//背景
                order_num.setVisibility(View.VISIBLE);
            }
            // A nonzero getImg1 loads the remote image from getSbowImg1 with placeholders; zero
            // uses the bundled img1. Both are cropped to a circle.
            if(user.getImg1() !=0){
                Glide.with(view.getContext()).load(user.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).transform(new GlideCircleTransform(view.getContext())).into(ivtem_back);
            }else{
                Glide.with(view.getContext()).load(R.drawable.img1).transform(new GlideCircleTransform(view.getContext())).into(ivtem_back);
            }
            //------------------------other
            TextView remen_nickname = (TextView) loop_kuan.findViewById(R.id.order_nickname);
            remen_nickname.setText(user.getNickname());
            TextView remen_age = (TextView) loop_kuan.findViewById(R.id.order_age);
            remen_age.setText(user.getAge()+"岁");
            TextView remen_tizhong = (TextView) loop_kuan.findViewById(R.id.order_tizhong);
            remen_tizhong.setText(user.getTizhong()+"kg");
            TextView remen_shengao = (TextView) loop_kuan.findViewById(R.id.order_shengao);
            remen_shengao.setText(user.getShengao()+"cm");
            TextView order_value = (TextView) loop_kuan.findViewById(R.id.order_value);
            // The number shown after the label is getFuzhu_order as it stands; this method neither
            // computes nor sorts by it.
            order_value.setText("魅力值："+user.getFuzhu_order());
            // Rows appear in list order, so the list's order is the displayed rank.
            addLoopLayout_1.addView(loop_kuan);
            i++;
        }
    }

    /**
     * Builds rows exactly as addData_day does, but reads order_2_week and appends to
     * addLoopLayout_2, so the same append-only and empty-list rules hold.
     */
    public void addData_zhou(){
        List<User> list_star = MyApplication.order_2_week;
        int i=1;
        for (final User user : list_star) {
            View loop_kuan = View.inflate(vg_container.getContext(), R.layout.order_main_loop, null);
            LinearLayout bg_ck = (LinearLayout) loop_kuan.findViewById(R.id.bg_ck);//点击事件
            bg_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured user gives each week row its own id in the "s_u_id" extra.
                    Intent i=new Intent(vg_container.getContext(),InfoActivity.class);
                    i.putExtra("s_u_id", "" + user.getId());
                    Bundle options = new Bundle();
                    startActivity(i,options);
                }
            });
            //------------------------头像
            ImageView ivtem_back = (ImageView) loop_kuan.findViewById(R.id.FrameLayout_order_backgound);
            ivtem_back.setScrollY(ivtem_back.getScrollY() - 10);
            TextView order_num = (TextView) loop_kuan.findViewById(R.id.order_num);
            order_num.setText(i+"");
            ImageView FrameLayout_order_di = (ImageView) loop_kuan.findViewById(R.id.FrameLayout_order_di);
            ImageView rand_order = (ImageView) loop_kuan.findViewById(R.id.rand_order);
            // The rank styling is the same as in the day column: trophies for positions 1 to 3,
            // and order_x with the visible number from 4 on.
            if(i==1){
                FrameLayout_order_di.setImageResource(R.drawable.order_1);//背景
                rand_order.setVisibility(View.VISIBLE);//奖杯
                rand_order.setImageResource(R.drawable.rank_1);
                rand_order.setScrollY(rand_order.getScrollY() + 10);
            }else if(i==2){
                FrameLayout_order_di.setImageResource(R.drawable.order_2);
                rand_order.setVisibility(View.VISIBLE);
                rand_order.setImageResource(R.drawable.rank_2);
            }else if(i==3){
                FrameLayout_order_di.setImageResource(R.drawable.order_3);
                rand_order.setVisibility(View.VISIBLE);
                rand_order.setImageResource(R.drawable.rank_3);
            }else{
                FrameLayout_order_di.setImageResource(R.drawable.order_x);//背景
                order_num.setVisibility(View.VISIBLE);
            }
            if(user.getImg1() !=0){
                Glide.with(view.getContext()).load(user.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).transform(new GlideCircleTransform(view.getContext())).into(ivtem_back);
            }else{
                Glide.with(view.getContext()).load(R.drawable.img1).transform(new GlideCircleTransform(view.getContext())).into(ivtem_back);
            }
            //------------------------other
            TextView remen_nickname = (TextView) loop_kuan.findViewById(R.id.order_nickname);
            remen_nickname.setText(user.getNickname());
            TextView remen_age = (TextView) loop_kuan.findViewById(R.id.order_age);
            remen_age.setText(user.getAge()+"岁");
            TextView remen_tizhong = (TextView) loop_kuan.findViewById(R.id.order_tizhong);
            remen_tizhong.setText(user.getTizhong()+"kg");
            TextView remen_shengao = (TextView) loop_kuan.findViewById(R.id.order_shengao);
            remen_shengao.setText(user.getShengao()+"cm");
            TextView order_value = (TextView) loop_kuan.findViewById(R.id.order_value);
            order_value.setText("魅力值："+user.getFuzhu_order());
            // The rank number i advances only after the row is added, so the first row always gets
            // 1.
            addLoopLayout_2.addView(loop_kuan);
            i++;
        }
    }

}
