/*
 * Feeds a RecyclerView in which each data item holds up to two users shown side by side in one
 * row, followed by one footer row that reports paging state. Rows bind avatar, nickname, age,
 * height and distance from the current position in MyApplication, and a tap on a card opens
 * InfoActivity with that user's id as the "s_u_id" extra. updateList appends a page and sets
 * hasMore. When there is no more data, the footer shows "没有更多数据了" and hides itself 500 ms later,
 * setting fadeTips and resetting hasMore to true. resetDatas swaps in an empty list without
 * refreshing.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.bean.User2_Fujin;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.GPS;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter_Home_Fujin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * View-type codes returned by getItemViewType: 0 for user rows and 1 for the single trailing
     * footer.
     */
    private int normalType = 0;
    private int footType = 1;
    /**
     * hasMore picks the footer text and is set by the constructor and by updateList. fadeTips
     * becomes true after a "no more" footer has hidden itself, and is exposed through isFadeTips.
     */
    private boolean hasMore = true;
    private boolean fadeTips = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private List<User2_Fujin> datas;

    public MyAdapter_Home_Fujin(List<User2_Fujin> datas, Context context, boolean hasMore) {
        this.datas = datas;
        this.context = context;
        this.hasMore = hasMore;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout: a two-card row for user items, or
        // footview for the footer.
        return viewType == normalType ?
                new NormalHolder(LayoutInflater.from(context).inflate(R.layout.main_home_fujin_loop, null)) :
                new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NormalHolder) {
            // When user1 is null, slot one's views are left as they are. When user2 is null, the
            // second slot is hidden further down.
            User user1 = datas.get(position).getUser1();
            User user2 = datas.get(position).getUser2();
            if (user1 != null) {  //第1个有值显示

                // A non-zero getImg1 means the user has an image, loaded from getSbowImg1 with
                // loading and error drawables. Zero falls back to the bundled img1 drawable.
                if (user1.getImg1() != 0) {
                    Glide.with(context).
                            load(user1.getSbowImg1()).
                            placeholder(R.drawable.loading).
                            error(R.drawable.error).
                            into(((NormalHolder) holder).FrameLayout_fujin_bg_1);

                } else {
                    Glide.with(context).
                            load(R.drawable.img1).
                            into(((NormalHolder) holder).FrameLayout_fujin_bg_1);
                }


                ((NormalHolder) holder).FrameLayout_fujin_bg_1.setTag(((NormalHolder) holder).FrameLayout_fujin_bg_1.getId(), "" + position);
                ((NormalHolder) holder).FrameLayout_fujin_bg_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("======================================="+v.getTag(v.getId()));
                        Intent intent = new Intent(context, InfoActivity.class);
                        // The id becomes a string by concatenation, so an id of 42 is sent as
                        // "42". The lookup uses the position captured when the row was bound.
                        intent.putExtra("s_u_id", "" + datas.get(position).getUser1().getId());
                        Bundle options = new Bundle();
                        context.startActivity(intent, options);
                    }
                });

                // Distance from the stored location (MyApplication.x, y) to this user's
                // coordinates, already formatted as text by GPS.strGetDistance.
                String juli = GPS.strGetDistance(MyApplication.x, MyApplication.y, user1.getX(), user1.getY());

                ((NormalHolder) holder).fujin_nickname1.setText(user1.getNickname());
                ((NormalHolder) holder).fujin_age1.setText(user1.getAge() + "岁");
                ((NormalHolder) holder).fujin_shengao1.setText(user1.getShengao() + "cm");
                ((NormalHolder) holder).fujin_juli1.setText(juli);
            }


            // The second slot is made visible again on each bind because a recycled row may have
            // hidden it. The INVISIBLE branch keeps the slot's space, so the first card keeps its
            // place.
            if (user2 != null) {  //第2个有值显示
                ((NormalHolder) holder).FrameLayout_fujin_loog2.setVisibility(View.VISIBLE);
                if (user2.getImg1() != 0) {
                    Glide.with(context).
                            load(user2.getSbowImg1()).
                            placeholder(R.drawable.loading).
                            error(R.drawable.error).
                            into(((NormalHolder) holder).FrameLayout_fujin_bg_2);

                } else {
                    Glide.with(context).
                            load(R.drawable.img1).
                            into(((NormalHolder) holder).FrameLayout_fujin_bg_2);
                }
                ((NormalHolder) holder).FrameLayout_fujin_bg_2.setTag(((NormalHolder) holder).FrameLayout_fujin_bg_2.getId(), "" + position);
                ((NormalHolder) holder).FrameLayout_fujin_bg_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("======================================="+v.getTag(v.getId()));
                        Intent intent = new Intent(context, InfoActivity.class);
                        intent.putExtra("s_u_id", "" + datas.get(position).getUser2().getId());
                        Bundle options = new Bundle();
                        context.startActivity(intent, options);
                    }
                });
                String juli = GPS.strGetDistance(MyApplication.x, MyApplication.y, user2.getX(), user2.getY());

                ((NormalHolder) holder).fujin_nickname2.setText(user2.getNickname());
                ((NormalHolder) holder).fujin_age2.setText(user2.getAge() + "岁");
                ((NormalHolder) holder).fujin_shengao2.setText(user2.getShengao() + "cm");
                ((NormalHolder) holder).fujin_juli2.setText(juli);
            } else {
                ((NormalHolder) holder).FrameLayout_fujin_loog2.setVisibility(View.INVISIBLE);//不显示隐藏
            }
        } else {
            ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
            // While more pages are expected, the footer shows the loading text and fadeTips is
            // cleared. With an empty list the text is left unchanged.
            if (hasMore == true) {
                fadeTips = false;
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("正在加载更多...");
                }
            } else {
                // With data present and no more pages, the footer shows the end text, then hides
                // after 500 ms. That later step also sets fadeTips and restores hasMore to true,
                // so the next footer bind shows the loading text unless updateList passes false
                // again.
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
        // One extra slot for the footer. An empty list still gives a count of 1, which is just the
        // footer.
        return datas.size() + 1;
    }

    /**
     * Returns datas.size(), which is also the footer's position: with 3 rows, positions 0 to 2 are
     * users and 3 is the footer.
     */
    public int getRealLastPosition() {
        return datas.size();
    }

    /**
     * Holds the views of both cards in a row. FrameLayout_fujin_loog2 wraps the second card, so
     * its visibility controls that whole slot.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView FrameLayout_fujin_bg_1;
        private TextView fujin_nickname1;
        private TextView fujin_age1;
        private TextView fujin_shengao1;
        private TextView fujin_juli1;
        private FrameLayout FrameLayout_fujin_loog2;
        private ImageView FrameLayout_fujin_bg_2;
        private TextView fujin_nickname2;
        private TextView fujin_age2;
        private TextView fujin_shengao2;
        private TextView fujin_juli2;


        public NormalHolder(View itemView) {
            super(itemView);
            FrameLayout_fujin_bg_1 = itemView.findViewById(R.id.FrameLayout_fujin_bg_1);
            fujin_nickname1 = itemView.findViewById(R.id.fujin_nickname1);
            fujin_age1 = itemView.findViewById(R.id.fujin_age1);
            fujin_shengao1 = itemView.findViewById(R.id.fujin_shengao1);
            fujin_juli1 = itemView.findViewById(R.id.fujin_juli1);

            FrameLayout_fujin_loog2 = itemView.findViewById(R.id.FrameLayout_fujin_loog2);
            FrameLayout_fujin_bg_2 = itemView.findViewById(R.id.FrameLayout_fujin_bg_2);
            fujin_nickname2 = itemView.findViewById(R.id.fujin_nickname2);
            fujin_age2 = itemView.findViewById(R.id.fujin_age2);
            fujin_shengao2 = itemView.findViewById(R.id.fujin_shengao2);
            fujin_juli2 = itemView.findViewById(R.id.fujin_juli2);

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
     * Appends rather than replaces. A null page keeps the list but still updates hasMore and
     * refreshes every row with notifyDataSetChanged.
     */
    public void updateList(List<User2_Fujin> newDatas, boolean hasMore) {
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
     * Replaces the list reference with a new empty list, so the list passed to the constructor is
     * no longer used. No notify is sent, so the screen changes only on the next refresh, for
     * example from updateList.
     */
    public void resetDatas(){
        datas = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 items the count is 4, positions 0 to 2 are
        // normal and 3 is the footer.
        return position == getItemCount() - 1 ? footType : normalType;
    }
}
