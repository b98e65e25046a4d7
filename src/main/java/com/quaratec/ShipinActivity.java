/*
 * Starts a video call to another user after checking permissions, balance and the peer's online
 * state. onCreate requests the permissions, stores this instance in MyApplication.shipin and
 * finishes at once. Other code later calls tongHua on that stored instance, which records the
 * peer, logs back into RTM under the caller's id and enters onStartCall. From there
 * gotoDialerActivity checks the peer in MyApplication.all_user and, for a user whose sex is 0, the
 * diamond balance. It then asks RTM whether the peer is online, and only an online peer leads to
 * gotoCallingInterface.
 */
package com.quaratec;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaratec.bean.User;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.openduo.activities.BaseCallActivity;
import com.quaratec.openduo.utils.RtcUtils;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.DateTimeUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShipinActivity extends BaseCallActivity {

    /**
     * The two request codes share one result handler: the STAY code only checks permissions, while
     * the FORWARD code goes on to the dialer once everything is granted.
     */
    private static final int PERMISSION_REQ_STAY = 0x8;
    private static final int PERMISSION_REQ_FORWARD = 0x10;
    private String u_id_ed="";
    private String shipin_id="";
    /**
     * Permissions are checked all-or-nothing: one missing entry counts as not granted.
     */
    private String[] PERMISSIONS = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG"};
    
	private DialogCustom mDialog;
	private  ShipinActivity thisShipinActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        checkPermissions();
        thisShipinActivity=this;
		// The instance stays reachable through this static field after finish(), which is how
		// tongHua can be called on it later.
		MyApplication.shipin=thisShipinActivity;
		this.finish();
    }

    public void tongHua(String s_u_id) {
    	u_id_ed=s_u_id;//被呼叫者ID
    	// Integer.parseInt throws NumberFormatException if s_u_id is not a decimal integer, and
    	// the same parse is repeated in gotoDialerActivity.
    	shipin_id=UserUtil.myuserIdFormat(Integer.parseInt(u_id_ed));
		String u_id_my=UserUtil.myuserIdFormat(MyApplication.user.getId());
        // Logs out of RTM and back in under the caller's own id before the permission check.
        MyApplication.openDuoApplication.loginOutRtmAndloginRtm_C(u_id_my);//自己的用户ID
        onStartCall(null);
    }

    

    @Override
    protected void onGlobalLayoutCompleted() {
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        if (!permissionArrayGranted(null)) {
            requestPermissions(PERMISSION_REQ_STAY);
        }
    }

    /**
     * A null argument means the full PERMISSIONS list, and the loop stops at the first missing
     * entry. An empty array returns true because the loop never runs, which is why the result
     * handler also tests the array length.
     */
    private boolean permissionArrayGranted(@Nullable String[] permission){
        String[] permissions=permission==null?PERMISSIONS:permission;
        boolean granted=true;
        for(String per:permissions){
            if(!permissionGranted(per)){
                granted=false;
                break;
            }
        }
        return granted;
    }

    private boolean permissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions(int requestCode) {
        ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==PERMISSION_REQ_FORWARD||requestCode==PERMISSION_REQ_STAY) {
            // The granted state is checked again for the returned names, and grantResults is not
            // read. An empty array (the request was dismissed or interrupted) counts as refused.
            boolean granted=permissions.length>0&&permissionArrayGranted(permissions);
            if (granted && requestCode == PERMISSION_REQ_FORWARD) {
                gotoDialerActivity();
            } else if (!granted) {
                toastNeedPermissions();
            }
        }
    }

    public void onStartCall(View v) {
        // This instance finished in onCreate, so the answer to a request may never reach it:
        // permissions already held go straight on to the dialer.
        if (permissionArrayGranted(null)) {
            gotoDialerActivity();
        } else {
            requestPermissions(PERMISSION_REQ_FORWARD);
        }
    }

    private void toastNeedPermissions() {
        Toast.makeText(this, R.string.need_necessary_permissions, Toast.LENGTH_LONG).show();
    }

    public void gotoDialerActivity() {
    	// A peer missing from all_user gets a toast only when its id is non-zero, so id 0 is
    	// dropped silently.
    	if(MyApplication.all_user.get(Integer.parseInt(u_id_ed))==null){
    		if(Integer.parseInt(u_id_ed)!=0){
    			Toast.makeText(thisShipinActivity, "用户不存在", Toast.LENGTH_SHORT).show();
    		}
    	}else{
    		boolean ifboda=true;
    		// Only a user whose sex is 0 goes through the balance check. Any other value leaves
    		// ifboda true and goes straight to the online query.
    		if(MyApplication.user.getSex()==0){
    			Long nowtime= DateTimeUtil.getLongTimeSecond();
    			User user_nv=MyApplication.all_user.get(Integer.parseInt(u_id_ed));
    			//按自己是否VIP计算通话费用
    			int num=0;
    			// While the VIP expiry vt is later than now, the rate for the peer's level is
    			// scaled by Rate_Vip and rounded up. For example, a rate of 15 and a Rate_Vip of
    			// 0.5 give ceil(7.5) = 8.
    			if(MyApplication.user.getVt() >nowtime){
    				num=(int) Math.ceil(MyApplication.talk_Set.get(user_nv.getDangci())* MyApplication.Rate_Vip);
    			}else{
    				num=MyApplication.talk_Set.get(user_nv.getDangci());
    			}
    			// The balance must cover twice the rate. With the rate of 8 above, a cost of 16
    			// passes and 15 opens the top-up dialog.
    			if(MyApplication.user.getCost()>=num*2){
    				ifboda= true;
    			}else{
    				ifboda=false;
    				// The dialog and its button are built on whichever activity MyActivityManager
    				// reports as current, not on this instance, which is already finished.
    				mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示", "你的钻石不足，请充值！","去充值",
    		    			new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    								Intent intent=new Intent(MyActivityManager.getInstance().getCurrentActivity(),PayActivity.class);
    								intent.putExtra("type", "diamond");
    								Bundle options = new Bundle();
    		    				    startActivity(intent,options);
    								mDialog.dismiss();
    							}
    		    			});
    				// Back and outside touches cannot close the dialog, so only its button
    				// dismisses it, after opening PayActivity with type "diamond".
    				mDialog.setCanotBackPress();
    				mDialog.setCanceledOnTouchOutside(false); 
    				mDialog.show();
    			}
    		}
    		if(ifboda==true){
    			Set<String> peerSet = new HashSet<String>();
    			peerSet.add(shipin_id);
    			// The online query covers just the one peer id. The offline and failure branches
    			// post their toasts through runOnUiThread.
    			rtmClient().queryPeersOnlineStatus(peerSet,   new ResultCallback<Map<String, Boolean>>() {

    	            @Override
    	            public void onSuccess(Map<String, Boolean> stringBooleanMap) {
    	                Boolean bOnline = stringBooleanMap.get(shipin_id);
    	                // A missing entry in the result map counts as offline, just like false.
    	                if (bOnline != null && bOnline) {
    	                	String uid=String.valueOf(application().config().getUserId());//自己的用户ID
    	                    // The channel name is derived from the caller's id and the peer's id.
    	                    String channel= RtcUtils.channelName(uid,shipin_id);

    	                    gotoCallingInterface(shipin_id,channel,0);

    	                } else {
    	                    runOnUiThread(new Runnable() {
    	                        @Override
    	                        public void run() {
    	                            Toast.makeText(thisShipinActivity, R.string.peer_not_online, Toast.LENGTH_SHORT).show();
    	                            thisShipinActivity.finish();
    	                        }
    	                    });
    	                }
    	            }

    	            @Override
    	            public void onFailure(ErrorInfo errorInfo) {
    	                // A failed status query is logged and the caller is told.
    	                runOnUiThread(() -> Toast.makeText(thisShipinActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show());
    	                try {
    	                	System.out.println("fffffffffffffffffff"+errorInfo.getErrorDescription());
    	                	System.out.println("fffffffffffffffffff"+errorInfo.getErrorCode());
    	                	System.out.println("fffffffffffffffffff"+errorInfo.toString());
    	                } catch (Exception e) {
    	                    e.printStackTrace();
    	                }
    	            }
    	        });
    		}
    	}

    }

   



    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
        // File messages are only logged, with no further handling.
        Log.w("BaseActivity", "onFileMessageReceived:");
        System.out.print("ffffffffffffffssssssssssssssssfffff");
    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
        // Image messages are likewise only logged.
        Log.w("BaseActivity", "onImageMessageReceived:");
    }
}
