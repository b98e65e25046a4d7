/*
 * A fragment that lets the user pick one of two VIP options and submit that choice to the server.
 * Each option's price label is built from MyApplication.payAddVipMap under key 1 or 2. Tapping a
 * row goes through selectL, which records the choice in vip_index and moves the check mark. The
 * button posts the chosen index with a signed request, and the reply is turned into a toast.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Pay_MyFragment_Vip extends Fragment {

	private LinearLayout vip_ly_1,vip_ly_2;
	private ImageView vip_choes_1,vip_choes_2;

	private Button vip_buttom;

	/**
	 * Holds the chosen option, 1 or 2, which becomes the "vip_index" form field. Only selectL
	 * changes it after creation.
	 */
	private int vip_index=0;

	private View view;
	/**
	 * Kept so the network callbacks, which run after onCreateView returns, can still get a Context
	 * for their toasts.
	 */
	private ViewGroup vg_container;
	private LayoutInflater lf_inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//  获取这个UI进行操作
		this.lf_inflater=inflater;
		this.vg_container=container;
		view=inflater.inflate(R.layout.pay_vip, container, false);
		vip_ly_1=(LinearLayout)view.findViewById(R.id.vip_ly_1);
		vip_ly_2=(LinearLayout)view.findViewById(R.id.vip_ly_2);
		vip_choes_1=(ImageView)view.findViewById(R.id.vip_choes_1);
		vip_choes_2=(ImageView)view.findViewById(R.id.vip_choes_2);
		vip_buttom=(Button)view.findViewById(R.id.vip_buttom);
		TextView vip_1=(TextView)view.findViewById(R.id.vip_1);
		vip_1.setText(getResources().getString(R.string.money)+String.valueOf(MyApplication.payAddVipMap.get(1)));
		TextView vip_2=(TextView)view.findViewById(R.id.vip_2);
		vip_2.setText(getResources().getString(R.string.money)+String.valueOf(MyApplication.payAddVipMap.get(2)));
		vip_index=1;
		// The first option is preselected, so pressing the button without tapping a row submits
		// index 1.
		selectL(1);
		vip_ly_1.setOnClickListener(new View.OnClickListener() {
			// 监听器方法
			@Override
			public void onClick(View v) {
				selectL(1);
			}
		});
		vip_ly_2.setOnClickListener(new View.OnClickListener() {
			// 监听器方法
			@Override
			public void onClick(View v) {
				selectL(2);
			}
		});
		vip_buttom.setOnClickListener(new View.OnClickListener() {
			// 监听器方法
			@Override
			public void onClick(View v) {
				// A long plus a String concatenates as text, so the current millisecond count is
				// followed directly by the formatted user id, e.g. 1000 and "u5" give "1000u5".
				String linkid=System.currentTimeMillis() + UserUtil.myuserIdFormat();
				Map<String,String> parpMap=new HashMap<String,String>();
				parpMap.put("vip_index", vip_index+"");
				parpMap.put("linkid", linkid);
				// The signature covers only vip_index and linkid, because "sign" is put into the
				// map after it is computed.
				String sign= WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
				parpMap.put("sign", sign);
				// The session id is carried in the URL, while the signed fields go in the POST
				// body.
				String url= WebUrl.getUrlParp(null, "https://test.service.example/dia/add_v.jsp", MyApplication.getSessionid(), "");
				OkhttpUtil.okHttpPost(url,parpMap, new CallBackUtil.CallBackString() {
					@Override
					@SuppressLint("WrongConstant")
					public void onFailure(Call call, Exception e) {
						Toast.makeText(vg_container.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(String response) {
						JSONObject retMap = BOkHttpJson.parseDataToMap(response);
						//检查session是否过期
						if(!ErrorData.sessionOutTime(retMap)){
							MyApplication.iniUserUrl(retMap);
							String OP_KEY = BOkHttpJson.parseDataToStr(retMap,"OP_KEY");
							// Only a reply tagged with the VIP-add OP_KEY is read for "ret" and
							// "msg". A reply with any other tag is shown to the user as its raw
							// text.
							if(OP_KEY.equals(MyApplication.OP_KEY_Vip_add)){
								//检查是否提交成功
								String ret=BOkHttpJson.parseDataToStr(retMap,"ret");
								if(ret.equals("1")){
									Toast.makeText(vg_container.getContext(), "计费申请提交成功！", Toast.LENGTH_LONG).show();
								}else{
									String msg= BOkHttpJson.parseDataToStr(retMap,"msg");
									Toast.makeText(vg_container.getContext(), msg, Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(vg_container.getContext(), response, Toast.LENGTH_LONG).show();
							}
						}
						return;
					}
				});
			}
		});
		return view;
	}
	/**
	 * Any index other than 1 or 2 is still stored in vip_index but leaves both check images as
	 * they were.
	 */
	public void selectL(int index){
		vip_index=index;
		if(index==1){
			vip_choes_1.setVisibility(View.VISIBLE);
			vip_choes_2.setVisibility(View.INVISIBLE);
		}else if(index==2){
			vip_choes_1.setVisibility(View.INVISIBLE);
			vip_choes_2.setVisibility(View.VISIBLE);
		}
	}

}
