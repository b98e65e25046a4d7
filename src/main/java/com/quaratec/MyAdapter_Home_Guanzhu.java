/*
 * Feeds a RecyclerView with one user per row, followed by a trailing footer row that reports
 * paging state. Each row binds a circular-bordered avatar, a last-active status whose background
 * depends on how long ago that was, age, weight, height, distance from MyApplication's location
 * and a description with a fallback text. Tapping a row opens InfoActivity with the user id as
 * "s_u_id". updateList appends pages and sets hasMore. The footer shows loading or end text, and
 * the end text hides itself after 500 ms, setting fadeTips and resetting hasMore to true.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.GPS;
import com.quaratec.tool.GlideCircleTransformWithBorder;
import com.quaratec.tool.NumTimeToCnUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter_Home_Guanzhu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int normalType = 0;
    private int footType = 1;
    /**
     * hasMore picks the footer text. fadeTips is set once an end-of-data footer has hidden itself
     * and is read through isFadeTips.
     */
    private boolean hasMore = true;
    private boolean fadeTips = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<User> datas;

    public MyAdapter_Home_Guanzhu(List<User> datas, Context context, boolean hasMore) {
        this.datas = datas;
        this.context = context;
        this.hasMore = hasMore;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // normalType inflates the single-user row layout, and any other type inflates the shared
        // footview layout.
        return viewType == normalType ?
                new NormalHolder(LayoutInflater.from(context).inflate(R.layout.main_home_guanzhu_loop, null)) :
                new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NormalHolder) {
            // A non-zero getImg1 loads the user's image from getSbowImg1, and zero uses the
            // bundled img1 drawable. Both paths pass through GlideCircleTransformWithBorder with
            // the same arguments, so every avatar gets the same shape.
            if (datas.get(position).getImg1() != 0) {
                Glide.with(context).
                        load(datas.get(position).getSbowImg1()).
                        placeholder(R.drawable.loading).
                        error(R.drawable.error).
                        transform(new GlideCircleTransformWithBorder(context, 1, R.color.free_bg_color_50_trans)).
                        into(((NormalHolder) holder).ivtem_back);
            } else {
                Glide.with(context).
                        load(R.drawable.img1).
                        transform(new GlideCircleTransformWithBorder(context, 1, R.color.free_bg_color_50_trans)).
                        into(((NormalHolder) holder).ivtem_back);
            }

            ((NormalHolder) holder).guanzhu_backgound.setTag(((NormalHolder) holder).guanzhu_backgound.getId(), "" + position);
            ((NormalHolder) holder).guanzhu_backgound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("=======================================" + v.getTag(v.getId()));
                    Intent intent = new Intent(context, InfoActivity.class);
                    // The lookup uses the position captured at bind time, and the id becomes a
                    // string by concatenation.
                    intent.putExtra("s_u_id", "" + datas.get(position).getId());
                    Bundle options = new Bundle();
                    context.startActivity(intent, options);
                }
            });

            // The elapsed time is in seconds: the current second count minus the stored
            // lasttimelong. For example, activity 100 s ago gives chazhi 100, which
            // NumTimeToCnUtil formats for the status text and which keeps the active background.
            long nowtime = DateTimeUtil.getLongTimeSecond();
            long lasttimelong = datas.get(position).lasttimelong;
            long chazhi = nowtime - lasttimelong;
            String show_status = NumTimeToCnUtil.getCnTime_M(chazhi);
            // One hour or more since last activity (3600 s) switches the status badge to the grey
            // background; less puts back the active one, since a recycled row may still be grey.
            if (chazhi >= 1 * 60 * 60) {
                ((NormalHolder) holder).guanzhu_status.setBackgroundResource(R.drawable.bg_main_edittext_radius_grey);
            } else {
                ((NormalHolder) holder).guanzhu_status.setBackgroundResource(R.drawable.bg_status_on);
            }

            // Distance from the stored location to this user's coordinates, already formatted as
            // text by GPS.strGetDistance.
            String juli = GPS.strGetDistance(MyApplication.x, MyApplication.y, datas.get(position).getX(), datas.get(position).getY());

            ((NormalHolder) holder).guanzhu_nickname.setText(datas.get(position).getNickname());

            ((NormalHolder) holder).guanzhu_status.setText(show_status);
            ((NormalHolder) holder).guanzhu_age.setText(datas.get(position).getAge() + "岁");
            ((NormalHolder) holder).guanzhu_tizhong.setText(datas.get(position).getTizhong() + "kg");
            ((NormalHolder) holder).guanzhu_shengao.setText(datas.get(position).getShengao() + "cm");
            ((NormalHolder) holder).guanzhu_juli.setText(juli);

            String des = datas.get(position).getDes();
            // A null or empty description is replaced with the placeholder "这个家伙很懒，什么都没留下", so the
            // row never shows a blank description.
            if (des == null || des.length() == 0) {
                des = "这个家伙很懒，什么都没留下";
            }
            ((NormalHolder) holder).guanzhu_des.setText(des);

        } else {
            ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
            // With pages still expected, the footer shows the loading text and fadeTips is
            // cleared. The text is set only when the list is non-empty.
            if (hasMore == true) {
                fadeTips = false;
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("正在加载更多...");
                }
            } else {
                // At the end of the data, the footer shows the end text and hides 500 ms later.
                // The same delayed step sets fadeTips and restores hasMore to true, so a later
                // footer bind shows loading text again.
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("没有更多数据了");

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FootHolder) holder).tips.setVisibility(View.GONE);
                            fadeTips = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still yields a count of 1.
        return datas.size() + 1;
    }

    /**
     * Equals the footer's position, because user rows occupy 0 to size-1.
     */
    public int getRealLastPosition() {
        return datas.size();
    }

    class NormalHolder extends RecyclerView.ViewHolder {

        private LinearLayout guanzhu_backgound;
        private ImageView ivtem_back;
        private TextView guanzhu_nickname;
        private TextView guanzhu_status;
        private TextView guanzhu_age;
        private TextView guanzhu_tizhong;
        private TextView guanzhu_shengao;
        private TextView guanzhu_juli;
        private TextView guanzhu_des;

        public NormalHolder(View itemView) {
            super(itemView);
            guanzhu_backgound = (LinearLayout) itemView.findViewById(R.id.guanzhu_backgound);
            // ivtem_back is looked up by the id FrameLayout_guanzhu_backgound, while
            // guanzhu_backgound is the clickable LinearLayout of the row.
            ivtem_back = (ImageView) itemView.findViewById(R.id.FrameLayout_guanzhu_backgound);
            guanzhu_nickname = (TextView) itemView.findViewById(R.id.guanzhu_nickname);
            guanzhu_status = (TextView) itemView.findViewById(R.id.guanzhu_status);
            guanzhu_age = (TextView) itemView.findViewById(R.id.guanzhu_age);
            guanzhu_tizhong = (TextView) itemView.findViewById(R.id.guanzhu_tizhong);
            guanzhu_shengao = (TextView) itemView.findViewById(R.id.guanzhu_shengao);
            guanzhu_juli = (TextView) itemView.findViewById(R.id.guanzhu_juli);
            guanzhu_des = (TextView) itemView.findViewById(R.id.guanzhu_des);

        }
    }

    class FootHolder extends RecyclerView.ViewHolder {

        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);

        }
    }

    /**
     * Appends the page, or keeps the list when newDatas is null. Either way hasMore is updated and
     * all rows are rebound.
     */
    public void updateList(List<User> newDatas, boolean hasMore) {
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Drops the reference to the constructor's list without notifying, so the display changes only
     * on the next refresh.
     */
    public void resetDatas() {
        datas = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so 2 users give a count of 3 with the footer at
        // position 2.
        return position == getItemCount() - 1 ? footType : normalType;
    }
}
