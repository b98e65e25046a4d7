/*
 * Shows a scrollable grid of gifts built from the application's shared gift list and lets the user
 * pick one and send it to the peer named by the "s_u_id" extra. onCreate builds the grid through
 * iniWindowUiDate, whose slot listeners store the chosen id in select_gift_id and call selectGift
 * to move focus onto that slot. The send button checks the peer's online status through the RTM
 * client and charges diamonds through DiamondData.miuGiftKou. On a successful charge, the gift
 * either goes to an already open message screen or is sent here through sendMessageGift and
 * sendMessage. A successful send from here opens AnimActivity, and most outcomes end by finishing
 * this screen with no transition animation.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaratec.agora.model.MessageBean;
import com.quaratec.agora.model.MessageListBean;
import com.quaratec.agora.rtmtutorial.ChatManager;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.anim.AnimActivity;
import com.quaratec.bean.GiftBean;
import com.quaratec.bean.GiftListBean;
import com.quaratec.comm.DiamondData;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.utils.UserUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; onCreate stamps it with the current time in
     * milliseconds.
     */
    public static long   lasttimeget=0;
    private int index = 0;
    /**
     * Slot layouts registered by iniWindowUiDate; selectGift walks this list to move focus to the
     * chosen gift.
     */
    private List<LinearLayout> giftlist=new ArrayList<LinearLayout>();
    /**
     * An empty string means nothing is picked, and the send button refuses that; the value is read
     * again after a successful send to choose the animation.
     */
    public String select_gift_id="";
    /**
     * Replaced by a fresh list on every sendMessage call and then filled from the stored history
     * for mPeerId.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();
    private ChatManager mChatManager;
    private RtmClient mRtmClient;
    /**
     * Local RTM user id taken from the application config; it marks outgoing messages as sent by
     * this user.
     */
    private String mUserId = "";
    private String mPeerId = "";
    /**
     * Raw user id string from the intent, passed to the diamond charge; shipin_id holds the same
     * formatted value as mPeerId and is the key for the online query.
     */
    private String u_id_ed="";
    private String shipin_id="";
    private  Context context_my;
    private View main_gift;
    private ScrollView scollView;
    private LinearLayout gift_loop;
    private DialogCustom mDialog;
    private TextView send_gift_btn;
    private TextView my_diamond;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//防止截屏,录屏
        MyApplication.giftActivity=this;
        context_my=this;
        lasttimeget=System.currentTimeMillis();
        scollView = (ScrollView) findViewById(R.id.scollView);
        gift_loop=(LinearLayout)findViewById(R.id.gift_loop);
        // The grid depends only on MyApplication.GiftList, so it can be built before the intent
        // extras are read.
        iniWindowUiDate();
        String s_u_id=getIntent().getStringExtra("s_u_id");

        u_id_ed=s_u_id;
        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
        // so callers must always pass a decimal user id.
        mPeerId=UserUtil.myuserIdFormat(Integer.parseInt(u_id_ed));
        shipin_id=mPeerId;
        mChatManager = OpenDuoApplication.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        mUserId = application().config().getUserId();

         my_diamond =(TextView)this.findViewById(R.id.my_diamond);
        // Shows the current balance from the shared user; the empty-string concatenation only
        // turns the number into text.
        my_diamond.setText(MyApplication.user.getCost()+"");
        send_gift_btn=  (TextView)GiftActivity.this.findViewById(R.id.send_gift_btn);
        send_gift_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing selected yet: warn and return before any network call.
                        if(select_gift_id.length()==0){
                            showToast("必须选中一个礼物！");
                            return ;
                        }else{
                            System.out.println("送礼成功-----------------------------------------------------------------展示特效 4/4 视频中我发礼物M别人=="+select_gift_id);
                            // A one-element set; the answer map is keyed by the same peer id, so
                            // the lookup below uses shipin_id.
                            Set<String> peerSet = new HashSet<>();
                            peerSet.add(shipin_id);
                            mRtmClient.queryPeersOnlineStatus(peerSet, new ResultCallback<Map<String, Boolean>>() {
                                @Override
                                public void onSuccess(Map<String, Boolean> map) {
                                    Boolean bOnline=map.get(shipin_id);
                                    // A missing entry (null) counts as offline, just like an
                                    // explicit false.
                                    if(bOnline==null ||bOnline==false){
                                        runOnUiThread(new Runnable() {
                                            @Override public void run() {
                                                showToast("对方不在线！");
                                            }
                                        });
                                    }else{
                                        //-1异常跳出，0.正常继续后面扣费，聊天，2余额不足去充值
                                        GiftBean gb=MyApplication.GiftMap.get(select_gift_id);
                                        // The charge happens before any message is sent, so a
                                        // failed send later does not undo it here.
                                        int  kou_ret=DiamondData.miuGiftKou(GiftActivity.this,MyApplication.user,u_id_ed,gb.getCost(),select_gift_id);
                                        if(kou_ret==2){
                                            // The status callback may run off the UI thread, and a
                                            // dialog can only be built and shown on it.
                                            runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    // The dialog is attached to whatever activity
                                                    // MyActivityManager reports as current, not
                                                    // necessarily this one.
                                                    mDialog =new DialogCustom(
                                                            MyActivityManager.getInstance().getCurrentActivity(),
                                                            "温馨提示",
                                                            "你的钻石不足，请充值！",
                                                            "去充值",
                                                            new View.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(View v)
                                                                {
                                                                    // Passes type "diamond" as an extra; the options
                                                                    // bundle is empty, and the dialog is dismissed after
                                                                    // the launch.
                                                                    Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), PayActivity.class);
                                                                    intent.putExtra("type","diamond");
                                                                    Bundle options = new Bundle();
                                                                    startActivity(intent,options);
                                                                    mDialog.dismiss();
                                                                }
                                                            }
                                                    );
                                                    // Back press and outside touches are both disabled,
                                                    // so the dialog closes only through its button.
                                                    mDialog.setCanotBackPress();
                                                    mDialog.setCanceledOnTouchOutside(false);
                                                    mDialog.show();
                                                }
                                            });
                                        }else if(kou_ret==-1){
                                            showToast("网络异常！");
                                        }else if(kou_ret==0){
                                            // With no message screen open, this screen sends the
                                            // gift itself and closes later, in the send callbacks.
                                            // Otherwise, the open message screen sends it on the
                                            // UI thread, and this picker closes at once without
                                            // starting an animation.
                                            if(MyApplication.messageActivity==null){
                                               sendMessageGift(select_gift_id);

                                            }else{
                                                runOnUiThread(new Runnable() {
                                                    @Override public void run() {
                                                        MyApplication.messageActivity.sendMessageGift(select_gift_id);
                                                    }
                                                });
                                                finishWindow();

                                            }

                                        }


                                    }
                                }
                                @Override
                                public void onFailure(ErrorInfo errorInfo) {
                                    // Reports the raw RTM error, combining its text, code and
                                    // description into one toast.
                                    showToast(errorInfo.toString()+"|"+errorInfo.getErrorCode()+"|"+errorInfo.getErrorDescription());
                                }
                            });
                        }
                    }
                }
        );
        // A tap on main_gift closes the picker, so presumably it wraps the area around the grid.
        main_gift=this.findViewById(R.id.main_gift);
        main_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWindow();
            }
        });
    }

    /**
     * Casts the app object; this throws ClassCastException unless the application class is
     * OpenDuoApplication.
     */
    public OpenDuoApplication application() {
        return (OpenDuoApplication) getApplication();
    }

    /**
     * Builds the chat text from three parts: the "礼物：" prefix plus the gift name, then
     * MyApplication.gift_split, then the id. For example, a gift named Rose with id 7 yields the
     * prefix and Rose, the separator, then 7. An id missing from GiftMap sends nothing and gives
     * no feedback.
     */
    public void sendMessageGift(String gift_id ){
        GiftBean gb=MyApplication.GiftMap.get(gift_id);
        if(gb!=null){
            sendMessage("礼物："+gb.getName()+MyApplication.gift_split+gift_id);
        }

    }

    /**
     * Copies the stored history for mPeerId, appends the new outgoing message, and saves the list
     * under that peer before sending. The message is therefore recorded in history whether or not
     * the send later succeeds.
     */
    public void sendMessage(String msg) {

        // A fresh list each send: after a first send the stored history is this list itself.
        mMessageBeanList = new ArrayList<>();
        MessageListBean messageListBean = MessageUtil.getExistMessageListBean(mPeerId);
        if (messageListBean != null) {
            mMessageBeanList.addAll(messageListBean.getMessageBeanList());
        }
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        // The third argument true is the flag passed for a message created locally by mUserId.
        MessageBean messageBean = new MessageBean(mUserId, message, true);
        mMessageBeanList.add(messageBean);
        MessageUtil.addMessageListBeanList(new MessageListBean(mPeerId, mMessageBeanList));
        // Delivery options come from the shared ChatManager; the callbacks below may run off the
        // UI thread.
        mRtmClient.sendMessageToPeer(mPeerId, message, mChatManager.getSendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                try {

                    System.out.println("送礼成功-----------------------------------------------------------------展示特效 4/4 视频中我发礼物M别人");
                    //展示完整动画
                    GiftBean bean = MyApplication.GiftMap.get(select_gift_id);
                    // Uses select_gift_id rather than the method's gift_id argument, so the
                    // animation shows the currently selected gift.
                    Intent intent = new Intent(GiftActivity.this,AnimActivity.class);
                    intent.putExtra("gift_id",select_gift_id);
                    // An empty showtext extra is passed to AnimActivity.
                    intent.putExtra( "showtext","");
                    Bundle options = new Bundle();
                    startActivity(intent,options);
                    // The animation is started before this screen finishes, so it appears in place
                    // of the picker.
                    finishWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every failure code ends the same way: the user is told and the picker closes.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // The code is read here, so the lambda captures a plain int.
                int errorCode = errorInfo.getErrorCode();
                runOnUiThread(() -> {
                    switch (errorCode) {
                        default:
                            showToast("礼物发送失败！");
                            break;
                    }
                });
                // Closing runs immediately on the callback thread; the toast is posted to the UI
                // thread independently and still shows after the finish.
                finishWindow();

            }
        });


    }

    /**
     * Posts to the UI thread, so RTM callbacks on any thread can call it directly.
     */
    private void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    //重写KEYCODE_BACK（返回键事件） 实现功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down closes the screen; auto-repeat events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 退出当前窗体
     */
    public void finishWindow(){
        finish();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Each GiftListBean becomes one row with four slots, inflated from gift_item_layout and
     * appended to gift_loop. A non-null gift in a slot gets a tag holding its id, a Glide-loaded
     * image, its name, its price in diamonds, and a click listener that selects it.
     */
    public void iniWindowUiDate(){
        List<GiftListBean>  GiftList=MyApplication.GiftList;
        int i =1;
        for(GiftListBean giftlistbean:GiftList){
            i++;
            View loop_kuan=View.inflate(GiftActivity.this, R.layout.gift_item_layout,null);
            GiftBean gf_1=giftlistbean.getGf_1();
            LinearLayout gifd_ly_1=(LinearLayout)loop_kuan.findViewById(R.id.gifd_ly_1);
            ImageView  gift_img_1=(ImageView)loop_kuan.findViewById(R.id.gift_img_1);
            TextView  gift_name_1=(TextView)loop_kuan.findViewById(R.id.gift_name_1);
            TextView  gift_dia_1=(TextView)loop_kuan.findViewById(R.id.gift_dia_1);
            if(gf_1!=null){
                // The tag is stored under the view's own id as key; selectGift reads it back with
                // the same key.
                gifd_ly_1.setTag(gifd_ly_1.getId(),gf_1.getId());
                    RequestOptions options1 = new RequestOptions()
                            .placeholder(R.drawable.loading)//图片加载出来前，显示的图片
                            .error(R.drawable.error);//图片加载失败后，显示的图片
                    Glide.with(GiftActivity.this).load(gf_1.getShowImg()).apply(options1).into(gift_img_1);
                gifd_ly_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection only records the id and updates focus; nothing is charged or
                        // sent until the send button is pressed.
                        select_gift_id=gf_1.getId() ;
                        selectGift();
                        System.out.println("送礼成功-----------------------------------------------------------------选中 "+select_gift_id);
                    }
                });
                gift_name_1.setText(gf_1.getName());
                gift_dia_1.setText(gf_1.getCost()+"钻石");

            }
            // Added even when gf_1 is null; such an untagged slot never matches and is only ever
            // made unfocusable by selectGift.
            giftlist.add(gifd_ly_1);
            //item2
            GiftBean gf_2=giftlistbean.getGf_2();
            LinearLayout gifd_ly_2=(LinearLayout)loop_kuan.findViewById(R.id.gifd_ly_2);
            ImageView  gift_img_2=(ImageView)loop_kuan.findViewById(R.id.gift_img_2);
            TextView  gift_name_2=(TextView)loop_kuan.findViewById(R.id.gift_name_2);
            TextView  gift_dia_2=(TextView)loop_kuan.findViewById(R.id.gift_dia_2);
            if(gf_2!=null){
                gifd_ly_2.setTag(gifd_ly_2.getId(),gf_2.getId());
                    RequestOptions options2 = new RequestOptions()
                            .placeholder(R.drawable.loading)//图片加载出来前，显示的图片
                            .error(R.drawable.error);//图片加载失败后，显示的图片
                    Glide.with(GiftActivity.this).load(gf_2.getShowImg()).apply(options2).into(gift_img_2);
                gifd_ly_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_gift_id=gf_2.getId() ;
                        selectGift();
                        System.out.println("送礼成功-----------------------------------------------------------------选中 "+select_gift_id);
                    }
                });
                gift_name_2.setText(gf_2.getName());
                gift_dia_2.setText(gf_2.getCost()+"钻石");

            }
            giftlist.add(gifd_ly_2);
            //item3
            GiftBean gf_3=giftlistbean.getGf_3();
            LinearLayout gifd_ly_3=(LinearLayout)loop_kuan.findViewById(R.id.gifd_ly_3);
            ImageView  gift_img_3=(ImageView)loop_kuan.findViewById(R.id.gift_img_3);
            TextView  gift_name_3=(TextView)loop_kuan.findViewById(R.id.gift_name_3);
            TextView  gift_dia_3=(TextView)loop_kuan.findViewById(R.id.gift_dia_3);
            if(gf_3!=null){
                gifd_ly_3.setTag(gifd_ly_3.getId(),gf_3.getId());
                    RequestOptions options3 = new RequestOptions()
                            .placeholder(R.drawable.loading)//图片加载出来前，显示的图片
                            .error(R.drawable.error);//图片加载失败后，显示的图片
                    Glide.with(GiftActivity.this).load(gf_3.getShowImg()).apply(options3).into(gift_img_3);
                gifd_ly_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_gift_id=gf_3.getId() ;
                        selectGift();
                        System.out.println("送礼成功-----------------------------------------------------------------选中 "+select_gift_id);
                    }
                });
                gift_name_3.setText(gf_3.getName());
                gift_dia_3.setText(gf_3.getCost()+"钻石");

            }
            giftlist.add(gifd_ly_3);
            GiftBean gf_4=giftlistbean.getGf_4();
            LinearLayout gifd_ly_4=(LinearLayout)loop_kuan.findViewById(R.id.gifd_ly_4);
            ImageView  gift_img_4=(ImageView)loop_kuan.findViewById(R.id.gift_img_4);
            TextView  gift_name_4=(TextView)loop_kuan.findViewById(R.id.gift_name_4);
            TextView  gift_dia_4=(TextView)loop_kuan.findViewById(R.id.gift_dia_4);
            if(gf_4!=null){
                gifd_ly_4.setTag(gifd_ly_4.getId(),gf_4.getId());
                    RequestOptions options4 = new RequestOptions()
                            .placeholder(R.drawable.loading)//图片加载出来前，显示的图片
                            .error(R.drawable.error);//图片加载失败后，显示的图片
                    Glide.with(GiftActivity.this).load(gf_4.getShowImg()).apply(options4).into(gift_img_4);
                gifd_ly_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_gift_id=gf_4.getId() ;
                        selectGift();
                        System.out.println("送礼成功-----------------------------------------------------------------选中 "+select_gift_id);
                    }
                });
                gift_name_4.setText(gf_4.getName());
                gift_dia_4.setText(gf_4.getCost()+"钻石");
                // Unlike the first three slots, the fourth is registered in giftlist only when it
                // holds a gift.
                giftlist.add(gifd_ly_4);
            }
            // The row is added to the visible list whether or not any of its slots hold a gift.
            gift_loop.addView(loop_kuan);
        }


    }

    /**
     * Gives focus to the slot whose tag equals select_gift_id and removes focusability from the
     * rest, so only the picked slot can show the focused state. For example, after picking id "5",
     * only the slot tagged "5" stays focusable. requestFocusFromTouch is needed because focus is
     * otherwise not shown in touch mode.
     */
    public void selectGift(){
        for(LinearLayout lf:giftlist){
            // empty slots carry no tag
            if(select_gift_id.equals(lf.getTag(lf.getId()))){
                lf.setFocusable(true);
                lf.setFocusableInTouchMode(true);
                //选中
                lf.requestFocus();
                lf.requestFocusFromTouch();
            }else{
                lf.setFocusable(false);
                lf.setFocusableInTouchMode(false);
            }

        }
    }

}
