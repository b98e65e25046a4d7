/*
 * Shows six diamond recharge options, labelling each from the strings stored under keys 1 to 6 of
 * MyApplication.payAddMap, and lets the user pick one. selectL records the choice in pay_index and
 * shows only that option's check mark; option 3 is chosen when the view is created. The pay button
 * posts the chosen index with a time-based linkid and an MD5-keyed sign to the payment endpoint,
 * then reports the server's answer in a toast.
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

public class Pay_MyFragment_Diamond extends Fragment {
	private View view;
    private LinearLayout diamond_ly_1,diamond_ly_2,diamond_ly_3,diamond_ly_4,diamond_ly_5,diamond_ly_6;
    private ImageView diamond_choes_1,diamond_choes_2,diamond_choes_3,diamond_choes_4,diamond_choes_5,diamond_choes_6;
    private Button pay_buttom;
    /**
     * The chosen option, 1 to 6; 0 only until onCreateView sets the default.
     */
    private int pay_index = 0;
	private ViewGroup vg_container;
	private LayoutInflater lf_inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		lf_inflater=inflater;
		vg_container=container;
		view = inflater.inflate(R.layout.pay_diamond, container, false);
		diamond_ly_1=(LinearLayout)view.findViewById(R.id.diamond_ly_1);
		diamond_ly_2=(LinearLayout)view.findViewById(R.id.diamond_ly_2);
		diamond_ly_3=(LinearLayout)view.findViewById(R.id.diamond_ly_3);
		diamond_ly_4=(LinearLayout)view.findViewById(R.id.diamond_ly_4);
		diamond_ly_5=(LinearLayout)view.findViewById(R.id.diamond_ly_5);
		diamond_ly_6=(LinearLayout)view.findViewById(R.id.diamond_ly_6);
		
		diamond_choes_1=(ImageView)view.findViewById(R.id.diamond_choes_1);
		diamond_choes_2=(ImageView)view.findViewById(R.id.diamond_choes_2);
		diamond_choes_3=(ImageView)view.findViewById(R.id.diamond_choes_3);
		diamond_choes_4=(ImageView)view.findViewById(R.id.diamond_choes_4);
		diamond_choes_5=(ImageView)view.findViewById(R.id.diamond_choes_5);
		diamond_choes_6=(ImageView)view.findViewById(R.id.diamond_choes_6);
		
		pay_buttom=(Button)view.findViewById(R.id.pay_buttom);
		
		
		TextView diamond_1 = (TextView) view.findViewById(R.id.diamond_1);
		TextView diamond_1_show = (TextView) view.findViewById(R.id.diamond_1_show);
		
		
        // Each option pairs its label views with the payAddMap entry of the same number.
        iniPayUi(diamond_1,diamond_1_show,MyApplication.payAddMap.get(1));
        
        TextView diamond_2 = (TextView) view.findViewById(R.id.diamond_2);
		TextView diamond_2_show = (TextView) view.findViewById(R.id.diamond_2_show);
        iniPayUi(diamond_2,diamond_2_show,MyApplication.payAddMap.get(2));
			
        TextView diamond_3 = (TextView) view.findViewById(R.id.diamond_3);
		TextView diamond_3_show = (TextView) view.findViewById(R.id.diamond_3_show);
        iniPayUi(diamond_3,diamond_3_show,MyApplication.payAddMap.get(3));
			
        TextView diamond_4 = (TextView) view.findViewById(R.id.diamond_4);
		TextView diamond_4_show = (TextView) view.findViewById(R.id.diamond_4_show);
        iniPayUi(diamond_4,diamond_4_show,MyApplication.payAddMap.get(4));
        
        TextView diamond_5 = (TextView) view.findViewById(R.id.diamond_5);
		TextView diamond_5_show = (TextView) view.findViewById(R.id.diamond_5_show);
        iniPayUi(diamond_5,diamond_5_show,MyApplication.payAddMap.get(5));
        
        TextView diamond_6 = (TextView) view.findViewById(R.id.diamond_6);
		TextView diamond_6_show = (TextView) view.findViewById(R.id.diamond_6_show);
        iniPayUi(diamond_6,diamond_6_show,MyApplication.payAddMap.get(6));
       // Option 3 is preselected before the click listeners are attached, so a payment sent
       // without tapping an option uses index 3.
       pay_index = 3;
       selectL(pay_index);
       diamond_ly_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectL(1);
			}
		});
       
       diamond_ly_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectL(2);
				}
			});
       
       diamond_ly_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectL(3);
				}
			});
       
       diamond_ly_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectL(4);
			}
		});
       
       diamond_ly_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectL(5);
			}
		});
       
       diamond_ly_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectL(6);
			}
		});
       pay_buttom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A long plus a String concatenates, so linkid is the current milliseconds
				// followed by the formatted user id as text.
				String linkid = System.currentTimeMillis() + UserUtil.myuserIdFormat();
				Map<String, String> parpMap = new HashMap<String, String>();
				parpMap.put("pay_index", pay_index + "");
				parpMap.put("linkid", linkid);
				// The sign is computed over pay_index and linkid only, before it is itself put
				// into the map, so it never covers its own value; a parameter added after this
				// line is left out of the sign.
				String sign = WebUrl.getUrlParpSign(parpMap,
						MyApplication.getMD5_key());
				parpMap.put("sign", sign);
				// The URL is built with the session id, while the signed parameters are handed to
				// okHttpPost separately.
				String turl = WebUrl.getUrlParp(null,
						"https://test.payhost.example/dia/add.jsp",
						MyApplication.getSessionid(), "");

				OkhttpUtil.okHttpPost(turl, parpMap, new CallBackUtil.CallBackString() {

					@SuppressLint("WrongConstant")
					@Override
					public void onFailure(Call call, Exception e) {
						// Any transport failure gets the same network-error toast, with no detail
						// from e.
						Toast.makeText(vg_container.getContext(), "网络异常，请稍后再试",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(String response) {
						JSONObject retMap = BOkHttpJson
								.parseDataToMap(response);
						// When sessionOutTime reports an expired session nothing more is shown
						// here; otherwise iniUserUrl is fed the reply before the result is
						// checked.
						if (!ErrorData.sessionOutTime(retMap)) {
							MyApplication.iniUserUrl(retMap);
							// Only a reply whose OP_KEY matches OP_KEY_Diamond_add is read as this
							// request's result: ret "1" shows the success toast, any other ret
							// shows the server's msg, and a mismatched OP_KEY shows the raw
							// response text.
							if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY")
									.equals(MyApplication.OP_KEY_Diamond_add)) {
								if (BOkHttpJson.parseDataToStr(retMap, "ret")
										.equals("1")) {
									Toast.makeText(vg_container.getContext(),
											"计费申请提交成功！", Toast.LENGTH_LONG)
											.show();
								} else {
									String msg = BOkHttpJson
											.parseDataToStr(retMap, "msg");
									Toast.makeText(vg_container.getContext(),
											msg, Toast.LENGTH_LONG).show();
								}
							} else {

								Toast.makeText(vg_container.getContext(),
										response, Toast.LENGTH_LONG).show();
							}
						}
					}
				});

			}
		});
	   
		return view;
	}
	/**
	 * Stores index as pay_index and shows only the matching check mark; an index outside 1 to 6
	 * still updates pay_index but leaves the marks as they were.
	 */
	public void selectL(int index){
		pay_index = index;
		if(index == 1){
			diamond_choes_1.setVisibility(View.VISIBLE);
			diamond_choes_2.setVisibility(View.INVISIBLE);
			diamond_choes_3.setVisibility(View.INVISIBLE);
			diamond_choes_4.setVisibility(View.INVISIBLE);
			diamond_choes_5.setVisibility(View.INVISIBLE);
			diamond_choes_6.setVisibility(View.INVISIBLE);
		}else if(index ==2){
			diamond_choes_1.setVisibility(View.INVISIBLE);
			diamond_choes_2.setVisibility(View.VISIBLE);
			diamond_choes_3.setVisibility(View.INVISIBLE);
			diamond_choes_4.setVisibility(View.INVISIBLE);
			diamond_choes_5.setVisibility(View.INVISIBLE);
			diamond_choes_6.setVisibility(View.INVISIBLE);
		}else if(index ==3){
			diamond_choes_1.setVisibility(View.INVISIBLE);
			diamond_choes_2.setVisibility(View.INVISIBLE);
			diamond_choes_3.setVisibility(View.VISIBLE);
			diamond_choes_4.setVisibility(View.INVISIBLE);
			diamond_choes_5.setVisibility(View.INVISIBLE);
			diamond_choes_6.setVisibility(View.INVISIBLE);
		}else if(index ==4){
			diamond_choes_1.setVisibility(View.INVISIBLE);
			diamond_choes_2.setVisibility(View.INVISIBLE);
			diamond_choes_3.setVisibility(View.INVISIBLE);
			diamond_choes_4.setVisibility(View.VISIBLE);
			diamond_choes_5.setVisibility(View.INVISIBLE);
			diamond_choes_6.setVisibility(View.INVISIBLE);
		}else if(index ==5){
			diamond_choes_1.setVisibility(View.INVISIBLE);
			diamond_choes_2.setVisibility(View.INVISIBLE);
			diamond_choes_3.setVisibility(View.INVISIBLE);
			diamond_choes_4.setVisibility(View.INVISIBLE);
			diamond_choes_5.setVisibility(View.VISIBLE);
			diamond_choes_6.setVisibility(View.INVISIBLE);
		}else if(index ==6){
			diamond_choes_1.setVisibility(View.INVISIBLE);
			diamond_choes_2.setVisibility(View.INVISIBLE);
			diamond_choes_3.setVisibility(View.INVISIBLE);
			diamond_choes_4.setVisibility(View.INVISIBLE);
			diamond_choes_5.setVisibility(View.INVISIBLE);
			diamond_choes_6.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Expects payvalue as two comma-separated parts, e.g. "60,6" puts the money string followed by
	 * 60 in diamond and formats 6 into mymoney_pay for diamond_show.
	 */
	public void iniPayUi(TextView diamond,TextView diamond_show,String payvalue){
		String[] valuszhi = payvalue.split(",");
	   // With fewer than two parts both views keep their layout text; split drops trailing empty
	   // strings, so "60," also counts as one part, and a null payvalue throws
	   // NullPointerException.
	   if(valuszhi.length>1){
		   diamond.setText(getResources().getString(R.string.money)+valuszhi[0]);
		   diamond_show.setText(String.format(getResources().getString(R.string.mymoney_pay), valuszhi[1]));
	   }
	}
}
