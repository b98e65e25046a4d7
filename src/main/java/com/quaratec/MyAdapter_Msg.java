/*
 * Feeds a RecyclerView of conversation rows built from OffLineDataBaen records, plus one trailing
 * footer row. Each row looks up the peer's User in MyApplication.all_user by the numeric peer id
 * to show avatar and nickname. It then shows time since the record's addtime, a shortened first
 * segment of the content and an unread badge. A tap opens MessageActivity for that peer.
 * updateList appends pages and sets hasMore, which drives the footer's loading or end-of-list
 * text, and isFadeTips reports when that text has faded.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.GlideCircleTransform;
import com.quaratec.tool.NumTimeToCnUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter_Msg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OffLineDataBaen> datas;
    private Context context;
    private int normalType = 0;
    private int footType = 1;
    /**
     * hasMore picks the footer text; fadeTips turns true only once the end-of-list text has been
     * hidden after its delay.
     */
    private boolean hasMore = true,fadeTips = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MyAdapter_Msg(List<OffLineDataBaen> datas, Context context, boolean hasMore) {
        super();
        this.datas = datas;
        this.context = context;
        this.hasMore = hasMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.main_msg_loop, null));
        } else {
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {

            // A null or empty peer becomes "0" so there is a number to parse; a non-numeric peer
            // still makes Integer.parseInt throw NumberFormatException.
            String peerid = datas.get(position).getPeer();
            if(peerid==null||peerid.length()==0)
                peerid = "0";
            int u_id_peer = Integer.parseInt(peerid);
            // This User supplies the avatar and nickname for the row.
            User showuser = MyApplication.all_user.get(u_id_peer);

            ((NormalHolder) holder).LinearLayout_msg_backgound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("======================================="+v.getTag(v.getId()));
                    Intent toMessage = new Intent(context, MessageActivity.class);
                    // Sends the raw peer string from the record as s_u_id, not the "0" substitute
                    // used for the lookup.
                    toMessage.putExtra("s_u_id",datas.get(position).getPeer());
                    Bundle mBundle_liuyan = new Bundle();
                    context.startActivity(toMessage, mBundle_liuyan);
                }

            });
            // A getImg1() of 0 means no avatar, so the bundled img1 drawable is used; both paths
            // are cropped by GlideCircleTransform.
            if (showuser.getImg1() != 0) {//用户有头像
                Glide.with(context).load(showuser.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error).transform(new GlideCircleTransform(context)).into(((NormalHolder) holder).ivtem_back);
            } else {
                Glide.with(context).load(R.drawable.img1).transform(new GlideCircleTransform(context)).into(((NormalHolder) holder).ivtem_back);
            }
            ((NormalHolder) holder).msg_nickname.setText(showuser.getNickname());

            // addtime is parsed with Long.parseLong and subtracted from
            // DateTimeUtil.getLongTime(). The gap is divided by 1000 before formatting, so a 90000
            // difference becomes 90, and a space is appended to the label.
            long nowtime = DateTimeUtil.getLongTime();
            long lasttimelong = Long.parseLong(datas.get(position).addtime);
            String show_time = NumTimeToCnUtil.getCnTime_jt((nowtime-lasttimelong)/1000);
            ((NormalHolder) holder).msg_time.setText(show_time+" ");

            String text = datas.get(position).getContent();
            if(text==null)
                text = "";
            // String.split treats gift_split as a regular expression, and only the text before the
            // first match is shown. Null content was turned into "", and splitting "" yields one
            // empty element, so parts[0] exists.
            String[] parts = text.split(MyApplication.gift_split);
            String con = parts[0];
            // Text longer than 15 characters is cut to its first 15 plus "...", so a 20-character
            // message shows as 18 characters.
            if(con.length()>15){
                con = con.substring(0,15)+"...";
            }
            ((NormalHolder) holder).msg_content.setText(con);

            // The unread count is capped at 99, so 150 shows 99. Zero or less hides the badge with
            // INVISIBLE, which keeps its space in the row layout.
            int shownum = datas.get(position).getNew_num();
            if(shownum>99)
                shownum = 99;
            if(shownum<=0){
                ((NormalHolder) holder).msg_num.setVisibility(View.INVISIBLE);
            }else{
                ((NormalHolder) holder).msg_num.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).msg_num.setText(shownum+"");
            }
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
                    // to true. The next footer bind then shows the loading text unless updateList
                    // passed false again.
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
        private TextView msg_nickname,msg_time,msg_content,msg_num;
        /**
         * The row's clickable container; onBindViewHolder attaches the MessageActivity listener to
         * it.
         */
        LinearLayout LinearLayout_msg_backgound;

        public NormalHolder(View itemView) {
            super(itemView);
            LinearLayout_msg_backgound = (LinearLayout) itemView.findViewById(R.id.LinearLayout_msg_backgound);
            ivtem_back = (ImageView) itemView.findViewById(R.id.FrameLayout_msg_backgound);
            msg_nickname = (TextView) itemView.findViewById(R.id.msg_nickname);
            msg_time = (TextView) itemView.findViewById(R.id.msg_time);
            msg_content = (TextView) itemView.findViewById(R.id.msg_content);
            msg_num = (TextView) itemView.findViewById(R.id.msg_num);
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

    public int getRealLastPosition() {
        return datas.size();
    }

    /**
     * Appends rather than replaces; a null page only updates hasMore before every row, including
     * the footer, is rebound.
     */
    public void updateList(List<OffLineDataBaen> newDatas, boolean hasMore) {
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
