/*
 * Shows the signed-in user's profile as a list of rows. Each row opens a wheel picker or a text
 * dialog, and the save button uploads the edits in one signed request. onCreate copies the profile
 * fields from MyApplication.user into the static user_temp, fills each row from the original user,
 * and gives each row its own click listener. Picker callbacks write the chosen value to both the
 * row's TextView and user_temp, so user_temp holds the pending edits. The save button reads only
 * user_temp, signs the parameters with the app's MD5 key, posts them, and closes the screen when
 * the server replies with the expected operation key.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustomNickname;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Map;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_Xinxi extends Activity{
	private ImageView back_xinxi;
	private LinearLayout nickname_ly, 
						 age_ly, shengao_ly, tizhong_ly,
						 shouru_ly, merray_ly, xueli_ly, zhiye_ly, xingzuo_ly,	
						 des_ly
						 ;
	/**
	 * Public and static so this row can be reached without a reference to the activity; each
	 * onCreate replaces it with the new instance's view.
	 */
	public static TextView nickname_n;
	/**
	 * Same static exposure as nickname_n, but for the signature row.
	 */
	public static TextView des_n;
	private TextView 	sex_n,
						age_n, shengao_n, tizhong_n,
						shouru_n, merray_n, xueli_n, zhiye_n, xingzuo_n
			;
	private Button save_buttom;
	private User user;
	/**
	 * Holds the most recently opened nickname or signature dialog; each showNickname call replaces
	 * it.
	 */
	private static DialogCustomNickname mDialog;
	/**
	 * Pending edits: rebuilt in every onCreate, changed by the picker callbacks and read by the
	 * save button; null until the first onCreate runs.
	 */
	public static  User user_temp=null;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my_xinxi);
		// FLAG_SECURE makes Android block screenshots and keep this window off non-secure displays
		// while the profile is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		user = MyApplication.user;
		//复制user到中间变量
		user_temp = new User();
		// Sex is copied as well, but the save request never sends it, and its row below has no
		// listener.
		user_temp.setNickname(user.getNickname());
		user_temp.setSex(user.getSex());
		user_temp.setAge(user.getAge());
		user_temp.setShengao(user.getShengao());		
		user_temp.setTizhong(user.getTizhong());
		user_temp.setShouru(user.getShouru());
		user_temp.setMerray(user.getMerray());
		user_temp.setXueli(user.getXueli());		
		user_temp.setZhiye(user.getZhiye());
		user_temp.setXingzuo(user.getXingzuo());
		user_temp.setDes(user.getDes());
		
		nickname_n = (TextView) findViewById(R.id.nickname_n);
		// Rows are filled from user, not user_temp; they are the same values here because the copy
		// was just made.
		nickname_n.setText(user.getNickname());
		nickname_ly = (LinearLayout) findViewById(R.id.nickname_ly);
		nickname_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Type 0 makes showNickname edit the nickname.
				showNickname(0);
			} 
		});
		
		//性别不不可修改
		sex_n = (TextView) findViewById(R.id.sex_n);
		// A stored 0 shows the first label, and any other value shows the second.
		if(user.getSex()==0)
			sex_n.setText("男");
		else
			sex_n.setText("女");
		
		age_n = (TextView) findViewById(R.id.age_n);
		age_n.setText(user.getAge()+"岁");
		age_ly = (LinearLayout) findViewById(R.id.age_ly);
		age_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored age is passed unchanged as the wheel's selected index.
				showDialogAge(user.getAge());
			} 
		});
		
		shengao_n= (TextView) findViewById(R.id.shengao_n);
		shengao_n.setText(user.getShengao()+"cm");
		shengao_ly = (LinearLayout) findViewById(R.id.shengao_ly);		
		shengao_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Height becomes a wheel index by integer division. For example, 172 gives index
				// 17.
				showDialogShengao(user.getShengao()/10);
			} 
		});
		
		tizhong_n= (TextView) findViewById(R.id.tizhong_n);
		tizhong_n.setText(user.getTizhong()+"kg");
		tizhong_ly = (LinearLayout) findViewById(R.id.tizhong_ly);
		tizhong_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Weight is divided the same way. For example, 65 gives index 6.
				showDialogTizhong(user.getTizhong()/10);
			} 
		});
	
		
		shouru_n = (TextView) findViewById(R.id.shouru_n);
		// Income is stored as an index into MyApplication.shouru_witem, and the row shows that
		// item's text. A stored value outside the array's bounds throws
		// ArrayIndexOutOfBoundsException here. Marriage, education, job and sign below follow the
		// same index scheme.
		shouru_n.setText(MyApplication.shouru_witem[user.getShouru()].getShowText());
		shouru_ly = (LinearLayout) findViewById(R.id.shouru_ly);		
		shouru_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialogShouru(user.getShouru());
			} 
		});
		
		merray_n = (TextView) findViewById(R.id.merray_n);
		merray_n.setText(MyApplication.merray_witem[user.getMerray()].getShowText());
		merray_ly = (LinearLayout) findViewById(R.id.merray_ly);
		merray_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialogMerray(user.getMerray());
			} 
		});
		
		xueli_n = (TextView) findViewById(R.id.xueli_n);
		xueli_n.setText(MyApplication.xueli_witem[user.getXueli()].getShowText());
		xueli_ly = (LinearLayout) findViewById(R.id.xueli_ly);
		xueli_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialogXueli(user.getXueli());
			} 
		});
		
		zhiye_n = (TextView) findViewById(R.id.zhiye_n);
		zhiye_n.setText(MyApplication.zhiye_witem[user.getZhiye()].getShowText());
		zhiye_ly = (LinearLayout) findViewById(R.id.zhiye_ly);
		zhiye_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogZhiye(user.getZhiye());
			} 
		});
		
		xingzuo_n = (TextView) findViewById(R.id.xingzuo_n);
		xingzuo_n.setText(MyApplication.xingzuo_witem[user.getXingzuo()].getShowText());
		xingzuo_ly = (LinearLayout) findViewById(R.id.xingzuo_ly);
		xingzuo_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				showDialogXingzuo(user.getXingzuo());
			} 
		});
		
		user.getDes();
		des_n = (TextView) findViewById(R.id.des_n);
		des_n.setText(user.getDes());
		des_ly = (LinearLayout) findViewById(R.id.des_ly);
		des_ly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Any non-zero type makes showNickname edit the signature; 1 is the value passed
				// here.
				showNickname(1);
			} 
		});
		
		//返回
		back_xinxi =(ImageView) findViewById(R.id.back_xinxi);
		back_xinxi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// Leaving this way uploads nothing. The edits in user_temp are dropped the next
				// time onCreate rebuilds it.
				finish();
			} 
		});
	
		save_buttom =(Button) findViewById(R.id.save_buttom);
		save_buttom.setOnClickListener(new OnClickListener() {			
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				//提交到服务器
				Map<String, String> parpMap = new HashMap<>();
				// Every parameter comes from user_temp, so only values confirmed in a picker or
				// text dialog reach the server.
				parpMap.put("nickname", user_temp.getNickname());
				parpMap.put("age", "" + user_temp.getAge());
				parpMap.put("shengao", "" + user_temp.getShengao());
				parpMap.put("tizhong", "" + user_temp.getTizhong());
				parpMap.put("shouru", "" + user_temp.getShouru());
				parpMap.put("merray", "" + user_temp.getMerray());
				parpMap.put("xueli", "" + user_temp.getXueli());
				parpMap.put("zhiye", "" + user_temp.getZhiye());
				parpMap.put("xingzuo", "" + user_temp.getXingzuo());
				// A null signature is sent as an empty string, so neither the map nor the
				// signature input holds null.
				parpMap.put("des", user_temp.getDes() == null ? "" : user_temp.getDes());
				// The signature is computed before the "sign" entry is added, so it covers only
				// the ten profile fields above.
				String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
				parpMap.put("sign", sign);
												
				// The session id goes to the URL builder, while the profile fields travel in the
				// POST body map.
				String url = WebUrl.getUrlParp(null, "https://test.app.example/user/savexinxi.jsp", MyApplication.getSessionid(),"");
				// The reply arrives asynchronously. The screen stays open and editable until a
				// callback runs.
				OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
					@SuppressLint("WrongConstant")
					@Override
					public void onFailure(Call call, Exception e) {
						// On a network failure only a toast appears; the screen stays open, so the
						// user can press save again with the same edits.
						Toast.makeText(Activity_Xinxi.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();

					}

					@Override
					public void onResponse(String response) {
						// The response text is parsed to a JSONObject and then checked for an
						// expired session before anything else reads it.
						JSONObject retMap = BOkHttpJson.parseDataToMap(response);
						if(!ErrorData.sessionOutTime(retMap)) {
							// This runs for every reply that is not a session timeout, whether or
							// not the save below succeeded.
							MyApplication.iniUserUrl(retMap);
							// Success is decided only by the OP_KEY value matching
							// MyApplication.OP_KEY_save_xinxi. Any other reply shows the raw
							// response text in a toast and keeps the screen open.
							if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_save_xinxi)) {
								// The local user reference is reloaded from MyApplication.user
								// just before the activity finishes.
								user = MyApplication.user;
								Toast.makeText(Activity_Xinxi.this, "保存完成", Toast.LENGTH_LONG).show();
								finish();
							}							
							else
								Toast.makeText(Activity_Xinxi.this, response, Toast.LENGTH_LONG).show();
						}
					}
				});
			} 
		});		
	}
	
	/**
	 * Opens the shared text dialog for either the nickname (type 0) or the signature (any other
	 * type). The dialog's text comes from the saved profile, not from user_temp, and the type is
	 * passed on to the dialog.
	 */
	public void showNickname(int type) {
		String title = "";
		// This first value is overwritten in both branches below.
		String content = user.getNickname();
		if(type == 0) {
			title = "昵称";
			content = user.getNickname();
		}else {
			title = "个性签名";
			content = user.getDes();
		}
		// The dialog always gets a non-null string: a profile with no nickname or signature starts
		// from empty text.
		if(content==null)
			content="";
		// The dialog's context comes from MyActivityManager's current activity rather than from
		// this, and the new instance replaces the static mDialog.
		mDialog = new DialogCustomNickname(MyActivityManager.getInstance().getCurrentActivity(), title,
                content, "确定", "取消",type);
    	// setCanotBackPress is called before show, together with allowing a touch outside the
    	// dialog to cancel it.
    	mDialog.setCanotBackPress();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
	}
	
	//年龄
	private void showDialogAge(int select) {		
		// Only the first of the five wheel columns is used; the other four get null item arrays
		// below.
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("选择年龄");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                // Only item0 is read, because only the first column has items.
                age_n.setText( item0.getShowText());
                // The age is recovered from the label by stripping "岁" and parsing the rest. For
                // example, "25岁" gives 25. A label with any other non-digit text would make
                // parseInt throw NumberFormatException.
                user_temp.setAge(Integer.parseInt(item0.getShowText().toString().replaceAll("岁","")));
                return false;
            }
        });
        // The items are set after show(), and the selection is applied last so the index refers to
        // the loaded list.
        dialog.setItems(MyApplication.age_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//身高
	private void showDialogShengao(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("选择身高");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                // The row shows the label text exactly as picked, including its unit.
                shengao_n.setText( item0.getShowText());
                // Height is parsed by removing "cm". For example, "170cm" gives 170, which
                // user_temp keeps in centimetres.
                user_temp.setShengao(Integer.parseInt(item0.getShowText().toString().replaceAll("cm","")));
                return false;
            }
        });
        dialog.setItems(MyApplication.shengao_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//体重
	private void showDialogTizhong(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("选择体重");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                tizhong_n.setText(item0.getShowText());
                // Weight is parsed by removing "kg". For example, "60kg" gives 60.
                user_temp.setTizhong(Integer.parseInt(item0.getShowText().toString().replaceAll("kg","")));
                return false;
            }
        });
        dialog.setItems(MyApplication.tizhong_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//收入状况
	private void showDialogShouru(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("收入状况");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                // The row shows the picked text, while user_temp stores its position in the list.
                shouru_n.setText(item0.getShowText());
                int i=0;
                // The loop finds the picked item's index by comparing label text. If two labels
                // were equal the last match would win, and if none matched user_temp would keep
                // its earlier value.
                for(WheelItem wi:MyApplication.shouru_witem) {
                	if(item0.getShowText().equals(wi.getShowText()))
                		user_temp.setShouru(i);
                	i++;
                }                    	
                return false;
            }
        });
        dialog.setItems(MyApplication.shouru_witem, null, null, null, null);
        // The stored income index selects the matching entry, the same index that labels the row
        // in onCreate.
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//婚姻状况
	private void showDialogMerray(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("婚姻状况");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                merray_n.setText( item0.getShowText());
                int i=0;
                for(WheelItem wi:MyApplication.merray_witem) {
                	// Finds the picked marriage entry's index by matching its label text, as the
                	// income picker does.
                	if(item0.getShowText().equals(wi.getShowText()))
                		user_temp.setMerray(i);
                	i++;
                } 
                return false;
            }
        });
        
        dialog.setItems(MyApplication.merray_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//学历
	private void showDialogXueli(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("学历状况");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                xueli_n.setText( item0.getShowText());
                int i=0;
                // Education uses the same text-to-index lookup over MyApplication.xueli_witem.
                for(WheelItem wi:MyApplication.xueli_witem) {
                	if(item0.getShowText().equals(wi.getShowText()))
                		user_temp.setXueli(i);
                	i++;
                } 
                return false;
            }
        });
        dialog.setItems(MyApplication.xueli_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//职业
	private void showDialogZhiye(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("职业状况");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                zhiye_n.setText( item0.getShowText());
                int i=0;
                // Job uses the same lookup over MyApplication.zhiye_witem, so the stored value is
                // a list position, not the label.
                for(WheelItem wi:MyApplication.zhiye_witem) {
                	if(item0.getShowText().equals(wi.getShowText()))
                		user_temp.setZhiye(i);
                	i++;
                } 
                return false;
            }
        });
        dialog.setItems(MyApplication.zhiye_witem, null, null, null, null);
        dialog.setSelected(select, 0, 0, 0, 0);
	}
	
	//星座
	private void showDialogXingzuo(int select) {		
		ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);
        dialog.show();
        dialog.setTitle("星座");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem item0, @Nullable WheelItem item1, @Nullable WheelItem item2, @Nullable WheelItem item3, @Nullable WheelItem item4) {
                xingzuo_n.setText( item0.getShowText());
                int i=0;
                // The star-sign index is found the same way. The stored number therefore depends
                // on the order of MyApplication.xingzuo_witem.
                for(WheelItem wi:MyApplication.xingzuo_witem) {
                	if(item0.getShowText().equals(wi.getShowText()))
                		user_temp.setXingzuo(i);
                	i++;
                } 
                return false;
            }
        });
        dialog.setItems(MyApplication.xingzuo_witem, null, null, null, null);
        // The saved star-sign index is shown as the wheel's initial selection.
        dialog.setSelected(select, 0, 0, 0, 0);
	}
}
