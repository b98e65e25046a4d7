/*
 * Binds a caller-owned list of MessageBean, held by reference, to chat bubble rows. Each row takes
 * one of three shapes. It is an image when the message type is IMAGE or a cached file path exists.
 * It is text plus the gift picture when the text carries a gift id found in MyApplication.GiftMap.
 * Otherwise it is plain text. A click on any bubble is passed to the listener with the bound bean.
 */
package com.quaratec.agora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaratec.R;
import com.quaratec.agora.model.MessageBean;
import com.quaratec.bean.GiftBean;
import com.quaratec.comm.MyApplication;

import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmMessageType;

import java.util.List;

/**
 * 聊天气泡：我的靠右，对方的靠左；文字、图片（已下载的显示图片，否则显示占位图，点开下载），
 * 礼物消息显示礼物名和礼物图。点击气泡交给 OnItemClickListener。
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MessageBean message);
    }

    private Context context;
    private List<MessageBean> messageBeanList;
    private OnItemClickListener listener;

    public MessageAdapter(Context context, List<MessageBean> messageBeanList, OnItemClickListener listener) {
        this.context = context;
        this.messageBeanList = messageBeanList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row gets its layout params from the
        // RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MessageBean bean = messageBeanList.get(position);
        RtmMessage message = bean.getMessage();
        String text = message.getText() == null ? "" : message.getText();
        // Alignment is done by the row's gravity: own messages at the end, others at the start.
        holder.msg_item.setGravity(bean.isBeSelf() ? Gravity.END : Gravity.START);
        // Set on every bind because holders are reused for different beans.
        holder.msg_item.setOnClickListener(v -> listener.onItemClick(bean));
        // A non-empty cache path alone is enough to show the row as an image.
        if (message.getMessageType() == RtmMessageType.IMAGE || !TextUtils.isEmpty(bean.getCacheFile())) {
            holder.msg_item_text.setVisibility(View.GONE);
            holder.msg_item_img.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getCacheFile())) {
                // No local file yet, so a placeholder is shown; tapping the bubble reaches the
                // listener, which handles the download.
                holder.msg_item_img.setImageResource(R.drawable.loading);
            } else {
                Glide.with(context).load(bean.getCacheFile()).error(R.drawable.error).into(holder.msg_item_img);
            }
            // Returns before the text steps, so the hidden text view keeps whatever the holder
            // last showed.
            return;
        }
        // 礼物："礼物：<名称>==giftid==<id>"
        String[] parts = text.split(MyApplication.gift_split);
        // Example: "礼物：Rose==giftid==7" split on gift_split gives "礼物：Rose" and "7", and the gift
        // is looked up by "7"; plain text gives one part and no gift.
        GiftBean gb = parts.length > 1 ? MyApplication.GiftMap.get(parts[1]) : null;
        holder.msg_item_text.setVisibility(View.VISIBLE);
        holder.msg_item_text.setText(parts.length > 0 ? parts[0] : "");
        // Own bubbles use the app's main color, and others use the color value stored in the bean
        // for that conversation.
        holder.msg_item_text.setBackgroundColor(bean.isBeSelf() ? ContextCompat.getColor(context, R.color.main_color) : bean.getBackground());
        if (gb != null) {
            holder.msg_item_img.setVisibility(View.VISIBLE);
            // getShowImg supplies a drawable resource id, so the gift picture needs no loading.
            holder.msg_item_img.setImageResource(gb.getShowImg());
        } else {
            // Hidden explicitly because a reused holder may still show an earlier gift or image.
            holder.msg_item_img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout msg_item;
        TextView msg_item_text;
        ImageView msg_item_img;

        MyViewHolder(View itemView) {
            super(itemView);
            msg_item = (LinearLayout) itemView.findViewById(R.id.msg_item);
            msg_item_text = (TextView) itemView.findViewById(R.id.msg_item_text);
            msg_item_img = (ImageView) itemView.findViewById(R.id.msg_item_img);
        }
    }
}
