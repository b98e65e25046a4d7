/*
 * Feeds a RecyclerView of user cards followed by one footer row. The item count is the list size
 * plus one, and only the last position gets the footer type. onBindViewHolder turns a User with id
 * -1 into a promotional banner and any other User into a profile card with photo, age, height and
 * a greeting button. The greeting button sends a chat message through the application and records
 * the peer in MyApplication.Hi_UserMap. Callers append pages with updateList, which also sets
 * hasMore; the footer reads hasMore to pick its text and reports a finished fade through
 * isFadeTips.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.utils.SPUtils;
import com.quaratec.openduo.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter_Home_Remen extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<User> datas;
    private Context context;
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder compares against them,
     * 0 for cards and 1 for the footer.
     */
    private int normalType = 0;
    private int footType = 1;
    /**
     * hasMore picks the footer text. fadeTips turns true only after the end-of-list text has been
     * hidden, and is cleared whenever the footer is bound while hasMore is true.
     */
    private boolean hasMore = true,fadeTips = false;
    /**
     * Bound to the main looper, so the delayed footer fade runs on the UI thread that owns the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the passed list itself, so updateList appends into the caller's list until resetDatas
     * swaps in a fresh one.
     */
    public MyAdapter_Home_Remen(List<User> datas, Context context, boolean hasMore) {
        super();
        this.datas = datas;
        this.context = context;
        this.hasMore = hasMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            // Inflating with a null root means the layout root's own layout_* attributes are not
            // applied to the item view.
            return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.main_home_remen_loop, null));
        } else {
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            // Besides detaching the profile overlay, a promotion row fixes the image height at 300
            // px through both its layout params and its max height.
            if (datas.get(position).getId() == -1) {//活动宣传
                ((NormalHolder) holder).FrameLayout_remen.removeView(((NormalHolder) holder).FrameLayout_remen_ly);
                ViewGroup.LayoutParams lp = ((NormalHolder) holder).ivtem_back.getLayoutParams();
                lp.height = 300;
                ((NormalHolder) holder).ivtem_back.setLayoutParams(lp);

                ((NormalHolder) holder).ivtem_back.setMaxHeight(300);

                // The banner image comes from MyApplication.getIfActivityPath(), with loading and
                // error drawables while it loads or if it fails.
                Glide.with(context).load(MyApplication.getIfActivityPath()).placeholder(R.drawable.loading).error(R.drawable.error).into(((NormalHolder) holder).ivtem_back);
                ((NormalHolder) holder).ivtem_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner tap opens Activity_Agree with extra type=activity; the empty
                        // Bundle goes in as start options.
                        Intent toagree = new Intent();
                        toagree.setClass(context, Activity_Agree.class);
                        toagree.putExtra("type", "activity");
                        Bundle mBundle_es = new Bundle();
                        context.startActivity(toagree, mBundle_es);
                    }
                });
            } else {
                // A row view that showed the promotion has lost its profile overlay: put it back.
                if (((NormalHolder) holder).FrameLayout_remen_ly.getParent() == null) {
                    ((NormalHolder) holder).FrameLayout_remen.addView(((NormalHolder) holder).FrameLayout_remen_ly);
                }
                // The first profile bind records its image height in zhangchang_height, and later
                // binds reset the image to it. This also undoes the 300 px a banner left on a
                // reused view. A recorded height of 0 counts as not yet recorded, so a first
                // height of 0 is recorded again on the next bind.
                ViewGroup.LayoutParams lp = ((NormalHolder) holder).ivtem_back.getLayoutParams();
                if(zhangchang_height==0){//记住第一次取到的高度，之后的条目都用这个高度
                    zhangchang_height = lp.height;
                }else{
                    lp.height = zhangchang_height;
                    ((NormalHolder) holder).ivtem_back.setLayoutParams(lp);
                    ((NormalHolder) holder).ivtem_back.setMaxHeight(300);
                }

                // A getImg1() of 0 means no photo, so the bundled img1 drawable is shown;
                // otherwise the URL from getSbowImg1() loads.
                if (datas.get(position).getImg1() != 0) {//用户有图片
                    Glide.with(context).load(datas.get(position).getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).into(((NormalHolder) holder).ivtem_back);
                } else {
                    Glide.with(context).load(R.drawable.img1).into(((NormalHolder) holder).ivtem_back);
                }
                ((NormalHolder) holder).ivtem_back.setTag(((NormalHolder) holder).ivtem_back.getId(), position + "");//先设置一个位置属性，方便之后获取这个属性值
                ((NormalHolder) holder).ivtem_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this bind's position and reads datas at tap time.
                        // The s_u_id extra is the decimal id of whichever User sits at that index
                        // when tapped.
                        Intent toinfo = new Intent(context, InfoActivity.class);
                        toinfo.putExtra("s_u_id", datas.get(position).getId() + "");
                        Bundle mBundle_liuyan = new Bundle();
                        context.startActivity(toinfo, mBundle_liuyan);
                    }

                });
                // Hi_UserMap is keyed by the user id as a decimal string. An entry means a
                // greeting was already sent, so the click listener is attached only when no entry
                // exists; a greeted row (or one greeted by the tap) has none, as a row view is reused.
                String user_id = datas.get(position).getId() + "";

                if (MyApplication.Hi_UserMap.get(user_id) == null) {
                    ((NormalHolder) holder).remen_hi.setText("打招呼");
                    ((NormalHolder) holder).remen_hi.setOnClickListener(new View.OnClickListener() {
                        // Relabelling the button and clearing its listener first means further
                        // taps do nothing until the row is bound again.
                        @Override
                        public void onClick(View v) {
                            ((NormalHolder) holder).remen_hi.setText("已打招呼");
                            ((NormalHolder) holder).remen_hi.setOnClickListener(null);
                            // The greeting text follows the signed-in user's sex: 0 selects
                            // MyApplication.Man_Hi_Str, any other value WoMan_Hi_Str.
                            String hi_str = "";
                            if(MyApplication.user.getSex()==0){
                                hi_str = MyApplication.Man_Hi_Str;
                            }else{
                                hi_str = MyApplication.WoMan_Hi_Str;
                            }
                            String mUserId = application().config().getUserId();
                            // The numeric peer id goes through UserUtil.myuserIdFormat before
                            // sendMessage sends the greeting from the configured user id.
                            String mPeerId = UserUtil.myuserIdFormat(datas.get(position).getId());
                            application().sendMessage(mUserId, mPeerId, hi_str);
                            MyApplication.Hi_UserMap.put(datas.get(position).getId()+"", datas.get(position).getId()+"");
                            // After the put, every key of Hi_UserMap is joined with commas in the
                            // map's iteration order; for example, keys 12 and 45 give "12,45".
                            // That string goes to SPUtils.saveHiData under Hi_UserMap, and
                            // MyApplication.Hai_Time is saved under Hai_Time.
                            String hi_ids = "";
                            for (String key : MyApplication.Hi_UserMap.keySet()) {
                                if(hi_ids.length()==0){
                                    hi_ids = key;
                                }else{
                                    hi_ids += ","+key;
                                }
                            }
                            SPUtils.saveHiData(hi_ids,"Hi_UserMap");
                            SPUtils.saveHiData(MyApplication.Hai_Time,"Hai_Time");
                        }
                    });
                } else {
                    ((NormalHolder) holder).remen_hi.setText("已打招呼");
                    ((NormalHolder) holder).remen_hi.setOnClickListener(null);
                }

                ((NormalHolder) holder).remen_status.setText("空闲中");
                ((NormalHolder) holder).remen_nickname.setText(datas.get(position).getNickname());
                // The status label is always set to the same fixed text. Sex 0 gets ♂ and any
                // other value ♀, so sex 1 with age 23 gives ♀23岁.
                String show_sex_age = "";
                if(datas.get(position).getSex()==0){
                    show_sex_age = "♂"+datas.get(position).getAge()+"岁";
                }else{
                    show_sex_age = "♀"+datas.get(position).getAge()+"岁";
                }
                ((NormalHolder) holder).remen_age.setText(show_sex_age);
                ((NormalHolder) holder).remen_shengao.setText(datas.get(position).getShengao() + "cm");
            }

        } else {
            ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
            // With hasMore true the footer shows the loading text and clears fadeTips. When the
            // list is empty no text is set, so the footer keeps whatever it showed before.
            if (hasMore == true) {
                fadeTips = false;
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("正在加载更多...");
                }
            } else {
                if (datas.size() > 0) {
                    ((FootHolder) holder).tips.setText("没有更多数据了");
                    // 500 ms after the end-of-list text appears, the footer is hidden, fadeTips
                    // turns true and hasMore goes back to true. A later footer bind then shows the
                    // loading text unless updateList has passed false again.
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

    /**
     * FrameLayout_remen_ly is the overlay that banner rows detach from FrameLayout_remen and
     * profile rows re-attach.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView ivtem_back;
        private TextView remen_status, remen_nickname, remen_age, remen_shengao, remen_hi;
        private FrameLayout FrameLayout_remen;
        private LinearLayout FrameLayout_remen_ly;

        public NormalHolder(View itemView) {
            super(itemView);
            ivtem_back = (ImageView) itemView.findViewById(R.id.FrameLayout_remen_backgound);
            remen_status = (TextView) itemView.findViewById(R.id.remen_status);
            remen_nickname = (TextView) itemView.findViewById(R.id.remen_nickname);
            remen_age = (TextView) itemView.findViewById(R.id.remen_age);
            remen_shengao = (TextView) itemView.findViewById(R.id.remen_shengao);
            remen_hi = (TextView) itemView.findViewById(R.id.remen_hi);
            FrameLayout_remen = (FrameLayout) itemView.findViewById(R.id.FrameLayout_remen);
            FrameLayout_remen_ly = (LinearLayout) itemView.findViewById(R.id.FrameLayout_remen_ly);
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
        // The extra slot is the footer, so an empty list still yields a single footer row at
        // position 0.
        return datas.size() + 1;
    }

    /**
     * Returns the footer's adapter position, which equals the number of data rows.
     */
    public int getRealLastPosition() {
        return datas.size();
    }

    /**
     * Appends rather than replaces; a null page only updates hasMore. notifyDataSetChanged rebinds
     * every row, including the footer, so the new hasMore shows at once.
     */
    public void updateList(List<User> newDatas, boolean hasMore) {
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }
    /**
     * Casts the application context, so it throws ClassCastException if the app's Application is
     * not an OpenDuoApplication.
     */
    public OpenDuoApplication application() {
        return (OpenDuoApplication) context.getApplicationContext();
    }
    public boolean isFadeTips(){
        return fadeTips;
    }
    /**
     * Drops the current list without notifying the RecyclerView; later updateList calls append to
     * the new empty list.
     */
    public void resetDatas() {
        datas = new ArrayList<>();
    }

    /**
     * Card image height recorded by the first profile bind; 0 means none recorded yet.
     */
    private int zhangchang_height = 0;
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
