/*
 * Shows a one-to-one chat screen with a single peer and keeps that conversation's history and list
 * preview in sync across several app-wide stores. onCreate derives the peer id from the "s_u_id"
 * extra, and flashUi loads saved, in-memory and offline messages into the one list behind the
 * RecyclerView. Sending text, gifts and cropped images, and receiving messages through the
 * registered RTM listener, all append to that list and then refresh the per-peer preview entry in
 * MyApplication. onDestroy writes the list back to MessageUtil and to preferences and unregisters
 * the listener. The delete button clears every one of these stores for the peer.
 */
package com.quaratec.agora.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quaratec.GiftActivity;
import com.quaratec.PayActivity;
import com.quaratec.R;
import com.quaratec.agora.adapter.MessageAdapter;
import com.quaratec.agora.model.MessageBean;
import com.quaratec.agora.model.MessageListBean;
import com.quaratec.agora.rtmtutorial.ChatManager;
import com.quaratec.agora.rtmtutorial.RtmMessagePool;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.agora.saveorini.SaveZaiTi;
import com.quaratec.agora.utils.ImageUtil;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.anim.AnimActivity;
import com.quaratec.bean.GiftBean;
import com.quaratec.bean.User;
import com.quaratec.comm.DiamondData;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.agora.EngineEventListener;
import com.quaratec.openduo.utils.SPUtils;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.ButtonUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmMessageType;
import io.agora.rtm.RtmStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageActivity extends AppCompatActivity {

    private final String TAG = MessageActivity.class.getSimpleName();
    /**
     * Single list behind mMessageAdapter; iniSaveHistoryData can swap in a new list object, so the
     * adapter must be built only after that call or it would show a stale list.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();

    private MessageAdapter mMessageAdapter;

    private RtmClient mRtmClient;
    private ChatManager mChatManager;
    private RtmClientListener mClientListener;

    private RecyclerView mRecyclerView;
    private EditText mMsgEditText;
    private TextView mTitleTextView;
    private ImageView mBigImage;

    /**
     * Local RTM account, read from the application config in init; used as the sender of outgoing
     * message beans.
     */
    private String mUserId = "";
    /**
     * Set to shipin_id in flashUi; every outgoing send targets it, and incoming messages are shown
     * here only when their sender equals it.
     */
    private String mPeerId = "";

    /**
     * Main-looper handler used for the 300 ms delayed scrolls, so they run on the UI thread after
     * layout has settled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private View activityRootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity);
        // FLAG_SECURE keeps the window out of screenshots and blocks its content in the
        // recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Publishes this instance through a static field; onDestroy clears it only while it still
        // points here.
        MyApplication.messageActivity = this;
        context_my=this;
        String s_u_id = getIntent().getStringExtra("s_u_id");
        u_id_ed = s_u_id;
        // The extra must be a numeric string, or parseInt throws here; the formatted result must
        // also parse as an integer because flashUi parses it again.
        shipin_id=UserUtil.myuserIdFormat(Integer.parseInt(u_id_ed));
        // init runs before activityRootView is assigned, which works because the focus listener
        // reads that view only inside a delayed runnable.
        init();
        activityRootView = findViewById(R.id.msg_root);
    }

    public OpenDuoApplication application() {
        return (OpenDuoApplication) getApplication();
    }
    private DialogCustom mDialog;
    private void init()
    {
        mChatManager = OpenDuoApplication.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        // Registered here and unregistered in onDestroy; without the unregister, callbacks would
        // keep reaching a finished activity.
        mChatManager.registerListener(mClientListener);
        getIntent();
        //拿到mUserid
        mUserId = application().config().getUserId();
        MyApplication.openDuoApplication.loginOutRtmAndloginRtm_C(mUserId);
        btn_gift =(ImageView) findViewById(R.id.btn_gift);
        btn_avi =(ImageView) findViewById(R.id.btn_avi);
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeat taps so the gift screen is not opened twice.
                if(ButtonUtils.isFastDoubleClick())
                {return;}
                Intent intent = new Intent(context_my, GiftActivity.class);
                // The gift screen gets the raw id from the intent, not the formatted shipin_id.
                intent.putExtra("s_u_id", u_id_ed);
                Bundle options = new Bundle();
                MessageActivity.this.startActivity(intent, options);
                overridePendingTransition(0,0);
            }
        });
        btn_avi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ButtonUtils.isFastDoubleClick())
                {return;}
                MyApplication.shipin.tongHua("0");
                System.out.println("ffffffffssssff111");
                MyApplication.shipin.tongHua(u_id_ed);
            }
        });
        del_mssage_user =(ImageView) findViewById(R.id.del_mssage_user);
        del_mssage_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm handler wipes this peer's conversation from every store: the preview
                // list, the RTM offline pool, the MessageUtil history, the in-memory list and the
                // per-peer preference entry.
                mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "提示", "确认要删除这里的全部聊天记录吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OffLineDataBaen ol_del=null;
                                // Looks for the preview entry whose peer equals the formatted id
                                // and stops at the first match.
                                for(OffLineDataBaen ol:MyApplication.All_User_newMessage)
                                {
                                    if(ol.getPeer().equals(shipin_id))
                                    {
                                        ol_del=ol;
                                        break;
                                    }
                                }
                                MyApplication.All_User_newMessage.remove(ol_del);
                                // Persists the preview list straight away so the deletion survives
                                // a restart, then refreshes the message fragment if one exists.
                                MyApplication.saveBbsData();
                                if(MyApplication.myFragment_Msg!=null)
                                {MyApplication.myFragment_Msg.reFlashUI();}

                                // Drops any offline messages still held for this peer and saves
                                // the pool, so a reload cannot bring them back.
                                RtmMessagePool.mOfflineMessageMap.remove(shipin_id);
                                RtmMessagePool.saveHistoryData();
                                MessageUtil.saveHistoryData();
                                mMessageBeanList.clear();
                                // Writes an empty list under this peer's preference key; onDestroy
                                // would otherwise save the old history again.
                                delSaveHistoryData(shipin_id);
                                MessageListBean found=null;
                                // Removes the in-memory conversation, so flashUi's
                                // getExistMessageListBean lookup finds nothing for this peer.
                                for(MessageListBean item:MessageUtil.messageListBeanList){
                                    if(item.getAccountOther().equals(shipin_id))
                                    {found=item;break;}
                                }
                                MessageUtil.messageListBeanList.remove(found);

                                // Rebuilds the screen from the now-empty stores, creating a fresh
                                // adapter over the cleared list.
                                MessageActivity.this.flashUi();
                                mDialog.dismiss();
                }
            }, "确认", "取消");
                mDialog.setCanotBackPress();
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.show();
            }
        });
        flashUi();
    }
    public void flashUi()
    {
        String targetName = shipin_id;
        // Loads the persisted history first; it may replace mMessageBeanList, so this has to come
        // before the adapter is created below.
        iniSaveHistoryData(shipin_id);
        mTitleTextView = (TextView) findViewById(R.id.message_title);
        mPeerId = targetName;

        // Looks up the peer by its numeric id; an unknown peer falls back to a blank User so the
        // title can still be set.
        User showuser = MyApplication.all_user.get(Integer.parseInt(mPeerId));
        if(showuser==null)
        {showuser=new User();}
        mTitleTextView.setText(showuser.getNickname());

        MessageListBean messageListBean = MessageUtil.getExistMessageListBean(mPeerId);
        if (messageListBean != null) {
            // Appends in-memory messages that MessageUtil collected while this screen was closed,
            // placing them after the persisted history.
            mMessageBeanList.addAll(messageListBean.getMessageBeanList());
        }

        // Builds a bean from the chat manager's offline messages for this peer, then clears them
        // there so a later flashUi call does not add them again.
        MessageListBean offlineMessageBean = new MessageListBean(mPeerId, mChatManager);
        mMessageBeanList.addAll(offlineMessageBean.getMessageBeanList());
        mChatManager.removeAllOfflineMessages(mPeerId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Row-click handler: only image messages react, showing them full screen in mBigImage.
        mMessageAdapter = new MessageAdapter(this, mMessageBeanList, message -> {
            // only image messages open the big image view
            if (message.getMessage().getMessageType() != RtmMessageType.IMAGE) {
                return;
            }

            // Uses an already cached local file, such as the one set on a sent image, so no
            // download is needed.
            if (!TextUtils.isEmpty(message.getCacheFile())) {
                Glide.with(this).load(message.getCacheFile()).into(mBigImage);
                mBigImage.setVisibility(View.VISIBLE);
                return;
            }

            // Downloads the image the first time it is clicked and stores the path on the bean, so
            // later clicks take the cached branch; on failure nothing is shown.
            ImageUtil.cacheImage(this, mRtmClient, (RtmImageMessage) message.getMessage(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String file) {
                    message.setCacheFile(file);
                    // The download callback may arrive off the UI thread, so the view update is
                    // posted to it.
                    runOnUiThread(() -> {
                        Glide.with(MessageActivity.this).load(file).into(mBigImage);
                        mBigImage.setVisibility(View.VISIBLE);
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);

        mMsgEditText = (EditText) findViewById(R.id.message_edittiext);
        // Assigned after the adapter lambda is created; that lambda reads the field only on a
        // click, by which time it is set.
        mBigImage = (ImageView) findViewById(R.id.big_image);


        // Scrolls to the last row after a 300 ms delay so layout has finished first; for an empty
        // list the position passed is -1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);
            }
        },300);

        mMsgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Compares the window's root height with the activity root's height; a gap
                        // over 100 px is taken as the soft keyboard being open.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            // Scrolls only when the list has more than one row.
                            if (mMessageBeanList.size()>1) {
                                mRecyclerView.scrollToPosition(mMessageBeanList.size()-1);}
                        }
                    }
                },300);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saves the conversation in three places: as a MessageListBean in MessageUtil, as JSON
        // under this peer's preference key, and through each store's own save.
        super.onDestroy();
        System.out.println("save-------------------------------");
        MessageUtil.addMessageListBeanList(new MessageListBean(mPeerId, mMessageBeanList));
        saveHistoryData(shipin_id);
        MessageUtil.saveHistoryData();
        RtmMessagePool.saveHistoryData();
        MyApplication.saveBbsData();
        // A newer chat screen may already have taken its place.
        if (MyApplication.messageActivity == this) {
            MyApplication.messageActivity = null;
        }
        // Without this, the chat manager would keep delivering events to this finished activity.
        mChatManager.unregisterListener(mClientListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the crop screen that selection_img_btn starts; a successful result carries the
        // local file of the cropped image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String file = resultUri.getPath();

                // The image is uploaded first; the diamond check runs only in the success
                // callback, so a blocked send happens after the upload.
                ImageUtil.uploadImage(this, mRtmClient, file, new ResultCallback<RtmImageMessage>() {
                    @Override
                    public void onSuccess(RtmImageMessage rtmImageMessage) {
                        runOnUiThread(() -> {
                            // A return of 2 shows the recharge dialog pointing to PayActivity with
                            // type "diamond" and returns, so the message is neither listed nor
                            // sent.
                            if(DiamondData.miuMessageKou(MyActivityManager.getInstance().getCurrentActivity(),MyApplication.user,u_id_ed)==2)
                            {
                                mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "你的钻石不足，请充值！",
                                        "去充值", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), PayActivity.class);
                                        intent.putExtra("type", "diamond");
                                        Bundle options = new Bundle();

                                        MessageActivity.this.startActivity(intent, options);
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.setCanotBackPress();
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                                return;
                            }

                            // Outgoing bean (flag true) keeps the local file as its cache, so
                            // clicking it shows the image without downloading.
                            MessageBean messageBean = new MessageBean(mUserId, rtmImageMessage, true);
                            messageBean.setCacheFile(file);
                            mMessageBeanList.add(messageBean);
                            mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                            mRecyclerView.scrollToPosition(mMessageBeanList.size()-1);

                            // Type 0 sends without the gift-animation handling.
                            sendPeerMessage(rtmImageMessage,0);
                            // Updates this peer's preview entry: an image stores a fixed label
                            // instead of text, and a new entry starts with new_num 0.
                            OffLineDataBaen mbean= MyApplication.getOfflineDataBean(shipin_id);
                            if(mbean==null)
                            {

                                mbean=new OffLineDataBaen();
                                mbean.setPeer(shipin_id);
                                mbean.setAddtime(""+rtmImageMessage.getServerReceivedTs());
                                if(rtmImageMessage.getMessageType()==RtmMessageType.TEXT)
                                {
                                    mbean.setContent(rtmImageMessage.getText());
                                }
                                else if(rtmImageMessage.getMessageType()==RtmMessageType.IMAGE)
                                {mbean.setContent("图片");}
                                mbean.setNew_num(0);
                            }else
                            {
                                mbean.setPeer(shipin_id);
                                mbean.setAddtime(""+rtmImageMessage.getServerReceivedTs());
                                if(rtmImageMessage.getMessageType()==RtmMessageType.TEXT)
                                {
                                    mbean.setContent(rtmImageMessage.getText());
                                }
                                else if(rtmImageMessage.getMessageType()==RtmMessageType.IMAGE)
                                {mbean.setContent("图片");}
                            }
                            // Stores the entry and refreshes the message fragment and main
                            // activity where present.
                            MyApplication.addOfflineDataBean(mbean);
                            if(MyApplication.myFragment_Msg!=null)
                            {MyApplication.myFragment_Msg.outReFlash();}
                            if(MyApplication.mainActivity!=null)
                            {MyApplication.mainActivity.outReFlash();}
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        // showToast posts to the UI thread, so calling it from the upload callback
                        // is fine.
                        showToast("图片发送失败！");
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // A crop error is only printed; nothing is shown to the user.
                error.printStackTrace();
            }
        }
    }

    /**
     * Handles clicks by view id: send text, pick an image, or close the full-screen image.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selection_chat_btn:
                String msg = mMsgEditText.getText().toString();
                // Empty input is ignored, but the field is cleared in every case, including when
                // the diamond check blocks the send.
                if(!msg.equals("")){
                    if(DiamondData.miuMessageKou(MyActivityManager.getInstance().getCurrentActivity(),MyApplication.user,u_id_ed)==2)
                    {
                        mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "你的钻石不足，请充值！",
                                "去充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), PayActivity.class);
                                intent.putExtra("type", "diamond");
                                Bundle options = new Bundle();

                                MessageActivity.this.startActivity(intent, options);
                                mDialog.dismiss();
                            }
                        });
                        mDialog.setCanotBackPress();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
                    else
                    {
                        sendMessage(msg,0);
                    }
                }
                mMsgEditText.setText("");

                break;

            case R.id.selection_img_btn:
                // Opens the crop screen; its result comes back through onActivityResult.
                CropImage.activity().start(this);
                break;

            case R.id.big_image:
                mBigImage.setVisibility(View.GONE);
                break;
        }
    }
    public void onClickFinish(View v) {

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, a visible full-screen image is closed instead of leaving the
        // screen; repeat events fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mBigImage.getVisibility() != View.GONE) {
                mBigImage.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Adds the text message to the list before the send result is known; type 0 is a plain message
     * and type 1 is a gift that plays an animation once sent.
     */
    public void sendMessage(String msg,int type) {

        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);

        MessageBean messageBean = new MessageBean(mUserId, message, true);
        mMessageBeanList.add(messageBean);
        mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
        mRecyclerView.scrollToPosition(mMessageBeanList.size() - 1);

        // The send is asynchronous; the preview update below runs whether or not it ends up
        // delivered.
        sendPeerMessage(message,type);
        // Same preview update as for sent images: creates the entry with new_num 0 or overwrites
        // the time and content of the existing one.
        OffLineDataBaen mbean= MyApplication.getOfflineDataBean(shipin_id);
        if(mbean==null)
        {

            mbean=new OffLineDataBaen();
            mbean.setPeer(shipin_id);
            mbean.setAddtime(""+message.getServerReceivedTs());
            if(message.getMessageType()==RtmMessageType.TEXT)
            {
                mbean.setContent(message.getText());
            }
            else if(message.getMessageType()==RtmMessageType.IMAGE)
            {mbean.setContent("图片");}
            mbean.setNew_num(0);
        }else {
            mbean.setPeer(shipin_id);
            mbean.setAddtime("" + message.getServerReceivedTs());
            if (message.getMessageType() == RtmMessageType.TEXT) {
                mbean.setContent(message.getText());
            } else if (message.getMessageType() == RtmMessageType.IMAGE) {
                mbean.setContent("图片");
            }
        }
        MyApplication.addOfflineDataBean(mbean);
        if(MyApplication.myFragment_Msg!=null)
        {MyApplication.myFragment_Msg.outReFlash();}
        if(MyApplication.mainActivity!=null)
        {MyApplication.mainActivity.outReFlash();}
    }
    /**
     * Builds the gift text as a label plus name, gift_split and gift id; an unknown gift id sends
     * nothing.
     */
    public void sendMessageGift(String gift_id)
    {
        GiftBean gb=MyApplication.GiftMap.get(gift_id);
        if(gb!=null)
        {
            // Type 1 makes sendPeerMessage play the gift animation on success.
            sendMessage("礼物："+gb.getName()+MyApplication.gift_split+gift_id,1);
        }
    }
    /**
     * Both branches send to mPeerId with the chat manager's options and differ only in their
     * callbacks.
     */
    public void sendPeerMessage(RtmMessage message,int type) {
        if(type==0)
        {
            // For plain messages, success does nothing and the failure switch has only an empty
            // default, so failures are silent.
            mRtmClient.sendMessageToPeer(mPeerId, message, mChatManager.getSendMessageOptions(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    int errorCode = errorInfo.getErrorCode();
                    runOnUiThread(() -> {
                        switch (errorCode) {
                            default:
                                break;
                        }
                    });
                }
            });
        }else{
            mRtmClient.sendMessageToPeer(mPeerId, message, mChatManager.getSendMessageOptions(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        // Animates only when the text contains the gift separator, as texts from
                        // sendMessageGift do.
                        if(message.getText().indexOf(MyApplication.gift_split)>-1)
                        {
                            try {

                                // String.split treats gift_split as a regular expression; for
                                // "label+name" + sep + "12", parts[0] is the label part and
                                // parts[1] is "12".
                                String[] parts = message.getText().split(MyApplication.gift_split);
                                System.out.println("送礼成功-----------------------------------------------------------------展示特效 3/4 我M正别人");
                                // parts[1] is the gift id. If the text ends at the separator, there
                                // is no second element and the catch below handles it.
                                GiftBean gb=MyApplication.GiftMap.get(parts[1]);
                                if(gb!=null)
                                {
                                    // Starts the animation with an empty caption, because the
                                    // local user is the sender.
                                    Intent intent1 = new Intent(MessageActivity.this, AnimActivity.class);
                                    intent1.putExtra("gift_id", parts[1]);
                                    intent1.putExtra("showtext", "");
                                    Bundle options = new Bundle();
                                    MessageActivity.this.startActivity(intent1, options);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    int errorCode = errorInfo.getErrorCode();
                    runOnUiThread(() -> {
                        switch (errorCode) {
                            default:
                                // Gift failures show a toast on the UI thread; every error code
                                // takes the same path.
                                showToast("礼物发送失败！");
                                break;
                        }
                    });
                }
            });
        }
    }

    /**
     * Reuses the background of the first existing row from the same account so a sender keeps one
     * color; otherwise picks a random color from MessageUtil's palette.
     */
    private int getMessageColor(String account) {
        for (int i = 0; i < mMessageBeanList.size(); i ++) {
            if (account.equals(mMessageBeanList.get(i).getAccount())) {
                return mMessageBeanList.get(i).getBackground();
            }
        }

        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }
    private Context context_my;
    private ImageView btn_gift;
    private ImageView btn_avi;
    private ImageView del_mssage_user;
    private String u_id_ed = "";
    private String shipin_id = "";

    /**
     * Receives RTM events from the chat manager; every UI change is posted to the UI thread
     * because the callbacks may come from another thread.
     */
    class MyRtmClientListener extends EngineEventListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            runOnUiThread(() -> {
                switch (state) {
                    case RtmStatusCode.ConnectionState.CONNECTION_STATE_RECONNECTING:
                        showToast(getString(R.string.reconnecting));
                        break;

                    // An aborted connection reports result code 1 and closes the screen.
                    case RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED:
                        showToast(getString(R.string.account_offline));
                        setResult(1);
                        finish();
                        break;
                }
            });
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            runOnUiThread(() -> {
                // The gift check runs for every sender, including peers other than the one on
                // screen, so their gifts also play an animation here.
                if(message.getText().indexOf(MyApplication.gift_split)>-1)
                {
                    System.out.println("收到礼物-----------------------------------------------------------------展示特效 2/4别人M我（可能和他聊可能和别人聊）");

                    try {

                        String[] parts = message.getText().split(MyApplication.gift_split);
                        System.out.println("接到礼物===================="+message.getText());
                        // Parses the sender id as an integer to find the user; a non-numeric id or
                        // a missing parts[1] is caught below, and an unknown user gets no
                        // animation.
                        User user_p=MyApplication.all_user.get(Integer.parseInt(peerId));
                        if(user_p!=null)
                        {
                        // The caption is built from the sender's nickname and parts[0], the label
                        // and gift name.
                        String showtext="收到《"+user_p.getNickname()+"》的"+parts[0];
                        Intent intent1 = new Intent(MessageActivity.this, AnimActivity.class);
                        intent1.putExtra("gift_id", parts[1]);
                        intent1.putExtra("showtext", showtext);
                        Bundle options = new Bundle();
                        MessageActivity.this.startActivity(intent1, options);

                    }}
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Messages from the open peer are shown and update its preview; messages from
                // others go only to MessageUtil.
                if (peerId.equals(mPeerId)){ //isMessageBelongsToCurrentChat
                    // Incoming bean (flag false) is given the sender's consistent color from
                    // getMessageColor.
                    MessageBean messageBean = new MessageBean(peerId, message, false);
                    messageBean.setBackground(getMessageColor(peerId));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size()-1);
                    // Uses peerId as the preview key; it equals shipin_id here because this branch
                    // runs only when peerId equals mPeerId.
                    OffLineDataBaen mbean= MyApplication.getOfflineDataBean(peerId);
                    if(mbean==null)
                    {
                        mbean=new OffLineDataBaen();
                        mbean.setPeer(peerId);
                        mbean.setAddtime(""+message.getServerReceivedTs());
                        if(message.getMessageType()==RtmMessageType.TEXT)
                        {
                            mbean.setContent(message.getText());
                        }
                        else if(message.getMessageType()==RtmMessageType.IMAGE)
                        {mbean.setContent("图片");}
                        mbean.setNew_num(0);
                    }else{
                        mbean.setPeer(peerId);
                        mbean.setAddtime(""+message.getServerReceivedTs());
                        if(message.getMessageType()==RtmMessageType.TEXT)
                        {
                            mbean.setContent(message.getText());
                        }
                        else if(message.getMessageType()==RtmMessageType.IMAGE)
                        {mbean.setContent("图片");}
                    }
                    MyApplication.addOfflineDataBean(mbean);
                    if(MyApplication.myFragment_Msg!=null)
                    {MyApplication.myFragment_Msg.outReFlash();}
                    if(MyApplication.mainActivity!=null)
                    {MyApplication.mainActivity.outReFlash();}
                }else {
                    //不是这个用户
                    MessageUtil.addMessageBean(peerId, message);
                    System.out.println("===================估计是其他用户=============");
                }
            });
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {
            runOnUiThread(() -> {
                // Same routing as text messages, but without the gift check; the full image is
                // only downloaded when its row is clicked.
                if (peerId.equals(mPeerId)) {
                    MessageBean messageBean = new MessageBean(peerId, rtmImageMessage, false);
                    messageBean.setBackground(getMessageColor(peerId));
                    mMessageBeanList.add(messageBean);
                    mMessageAdapter.notifyItemInserted(mMessageBeanList.size() - 1);
                    mRecyclerView.scrollToPosition(mMessageBeanList.size()-1);
                    OffLineDataBaen mbean= MyApplication.getOfflineDataBean(peerId);
                    if(mbean==null)
                    {
                        mbean=new OffLineDataBaen();
                        mbean.setPeer(peerId);
                        mbean.setAddtime(""+rtmImageMessage.getServerReceivedTs());
                        if(rtmImageMessage.getMessageType()==RtmMessageType.TEXT)
                        {
                            mbean.setContent(rtmImageMessage.getText());
                        }
                        else if(rtmImageMessage.getMessageType()==RtmMessageType.IMAGE)
                        {mbean.setContent("图片");}
                        mbean.setNew_num(0);
                    }else{
                        mbean.setPeer(peerId);
                        mbean.setAddtime(""+rtmImageMessage.getServerReceivedTs());
                        if(rtmImageMessage.getMessageType()==RtmMessageType.TEXT)
                        {
                            mbean.setContent(rtmImageMessage.getText());
                        }
                        else if(rtmImageMessage.getMessageType()==RtmMessageType.IMAGE)
                        {mbean.setContent("图片");}
                    }
                    MyApplication.addOfflineDataBean(mbean);
                    if(MyApplication.myFragment_Msg!=null)
                    {MyApplication.myFragment_Msg.outReFlash();}
                    if(MyApplication.mainActivity!=null)
                    {MyApplication.mainActivity.outReFlash();}
                }else {
                    MessageUtil.addMessageBean(peerId, rtmImageMessage);
                    System.out.println("===================估计是其他用户=============");
                }
            });
        }

        /**
         * File messages, media progress, token expiry and online-status changes are not handled on
         * this screen.
         */
        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {
            // No-op
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {
            // No-op
        }
        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {

        }
    }

    /**
     * Posts to the UI thread so it can be called from RTM callbacks.
     */
    private void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }
    ////////////////////////////////////////已读新消息存储//////////////////////////////////////////////////////
    public void saveHistoryData(String mPeerId) {
        Gson gson = new Gson();
        SaveZaiTi zt=new SaveZaiTi();
        zt.setmMessageBeanList(mMessageBeanList);
        String data=gson.toJson(zt);
        SPUtils.saveBbsData(data,"bbs_list_his_"+mPeerId);

        MessageUtil.getExistMessageListBean(mPeerId);

    }
    /**
     * Static so the delete handler can reset a peer's stored history to an empty list without
     * needing the list itself.
     */
    public static void delSaveHistoryData(String mPeerId) {
        Gson gson = new Gson();
        SaveZaiTi zt=new SaveZaiTi();
        zt.setmMessageBeanList(new ArrayList<MessageBean>());
        String data=gson.toJson(zt);
        SPUtils.saveBbsData(data,"bbs_list_his_"+mPeerId);
    }
    /**
     * Restores the list saved under this peer's key; a missing or empty entry, or a JSON parse
     * error, leaves the current list in place.
     */
    public void iniSaveHistoryData(String mPeerId)
    {
        String data=SPUtils.getSaveBbsData("bbs_list_his_"+mPeerId);
        Gson gson = new Gson();
        if(data!=null&&data.length()>0)
        {

            try {
                SaveZaiTi zt = gson.fromJson(data, SaveZaiTi.class);
                // Replaces the list object rather than filling it, which is why the adapter must
                // be created after this call.
                mMessageBeanList=zt.getmMessageBeanList();
            } catch (Exception e) {
                System.out.println("已读聊天消息初始化有问题");
                e.printStackTrace();
            }
        }
    }
}
