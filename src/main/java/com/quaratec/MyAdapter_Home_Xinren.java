/*
 * Feeds a RecyclerView of new-user cards plus one trailing footer row; the item count is the list
 * size plus one. updateList appends pages and sets hasMore, which drives the footer's loading or
 * end-of-list text, and isFadeTips reports when that text has faded. Each card loads the user's
 * photo or a default and opens InfoActivity on tap. It also colours a status label by how long ago
 * the user was last active.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.NumTimeToCnUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter_Home_Xinren extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<User> datas;
    private Context context;
    private int normalType = 0;
    private int footType = 1;
    /**
     * hasMore picks the footer text; fadeTips turns true only once the end-of-list text has been
     * hidden after its delay.
     */
    private boolean hasMore = true,fadeTips = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the passed list itself, so updateList appends into the caller's list until resetDatas
     * swaps in a fresh one.
     */
    public MyAdapter_Home_Xinren(List<User> datas, Context context, boolean hasMore) {
        super();
        this.datas = datas;
        this.context = context;
        this.hasMore = hasMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.main_home_xinren_loop, null));
        } else {
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            // A getImg1() of 0 means no photo, so the bundled img1 drawable is shown instead of
            // the getSbowImg1() URL.
            if (datas.get(position).getImg1() != 0) {//用户有图片
                Glide.with(context).load(datas.get(position).getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).into(((NormalHolder) holder).ivtem_back);
            } else {
                Glide.with(context).load(R.drawable.img1).into(((NormalHolder) holder).ivtem_back);
            }
            ((NormalHolder) holder).ivtem_back.setTag(((NormalHolder) holder).ivtem_back.getId(),position+"");//先设置一个位置属性，方便之后获取这个属性值
            ((NormalHolder) holder).ivtem_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prints the position string the bind stored as the image's tag, keyed by the
                    // image's own view id.
                    System.out.println("======================================="+v.getTag(v.getId()));
                    Intent toinfo = new Intent(context, InfoActivity.class);
                    // Reads datas at tap time with the captured position and sends that user's id
                    // as a decimal string.
                    toinfo.putExtra("s_u_id",datas.get(position).getId()+"");
                    Bundle mBundle_liuyan = new Bundle();
                    context.startActivity(toinfo, mBundle_liuyan);
                }

            });
            long nowtime = DateTimeUtil.getLongTimeSecond();
            long lasttimelong = datas.get(position).lasttimelong;
            // chazhi is compared as seconds below; for example, now 10000 and lasttimelong 6400
            // give 3600, which reaches the grey threshold. getCnTime_M turns the same gap into the
            // label text.
            long chazhi = nowtime-lasttimelong;
            String show_status = NumTimeToCnUtil.getCnTime_M(chazhi);
            // 3600 s is one hour. At that point or beyond, the status background turns grey; below it
            // the active one is put back, since a recycled row may still be grey.
            if(chazhi>=3600*1){
                ((NormalHolder) holder).xinren_status.setBackgroundResource(R.drawable.bg_main_edittext_radius_grey);
            }else{
                ((NormalHolder) holder).xinren_status.setBackgroundResource(R.drawable.bg_status_on);
            }
            ((NormalHolder) holder).xinren_status.setText(show_status);
            ((NormalHolder) holder).xinren_nickname.setText(datas.get(position).getNickname());
            ((NormalHolder) holder).xinren_age.setText(datas.get(position).getAge()+"岁");
            ((NormalHolder) holder).xinren_tizhong.setText(datas.get(position).getTizhong()+"kg");
            ((NormalHolder) holder).xinren_shengao.setText(datas.get(position).getShengao()+"cm");
        } else {
            ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
            // With hasMore true the loading text shows and fadeTips clears; when the list is empty
            // no text is set and the footer keeps its previous text.
            if (hasMore == true) {
                fadeTips = false;
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("正在加载更多...");
                }
            } else {
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("没有更多数据了");
                    // After 500 ms the footer is hidden, fadeTips turns true and hasMore returns
                    // to true. The next footer bind therefore shows the loading text unless
                    // updateList passed false again.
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

    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView ivtem_back;
        private TextView xinren_status,xinren_nickname,xinren_age,xinren_tizhong,xinren_shengao;

        public NormalHolder(View itemView) {
            super(itemView);
            ivtem_back = (ImageView) itemView.findViewById(R.id.FrameLayout_xinren_backgound);
            xinren_status = (TextView) itemView.findViewById(R.id.xinren_status);
            xinren_nickname = (TextView) itemView.findViewById(R.id.xinren_nickname);
            xinren_age = (TextView) itemView.findViewById(R.id.xinren_age);
            xinren_tizhong = (TextView) itemView.findViewById(R.id.xinren_tizhong);
            xinren_shengao = (TextView) itemView.findViewById(R.id.xinren_shengao);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one footer row.
        return datas.size() + 1;
    }

    /**
     * Returns the footer's adapter position, equal to the number of data rows.
     */
    public int getRealLastPosition() {
        return datas.size();
    }

    /**
     * Appends rather than replaces; a null page only updates hasMore before every row, including
     * the footer, is rebound.
     */
    public void updateList(List<User> newDatas, boolean hasMore) {
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean isFadeTips(){
        return fadeTips;
    }
    /**
     * Replaces the list without notifying the RecyclerView; later updateList calls fill the new
     * list.
     */
    public void resetDatas() {
        datas = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footType
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }
}
