/*
 * Collects a user's real name, 18-character ID number, bank, bank account number and union id, and
 * posts them to a registration or a profile-edit endpoint chosen by the "from" intent extra. In
 * edit mode the form and the four images are first filled from MyApplication.user. Tapping an
 * image stores its type code in selectPic and opens a single-image picker. onActivityResult then
 * uploads the picked file with that code, passes the reply to MyApplication.iniUserUrl, and
 * redraws the matching view from MyApplication.user.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.GlideTool.GlideEngine;
import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_User_Reg_Nv extends Activity {
	private Spinner reg_bank;
	private EditText reg_name;
	private ImageView reg_card_1;
	private ImageView reg_card_2;
	private EditText reg_cardcode;
	private EditText reg_bank_num;
	private EditText reg_t_id;		
	private Button reg_buttom_yz;
	private ImageView reg_img;
	private ImageView reg_img2;	
	/**
	 * Shared between the four click listeners and onActivityResult. It is read only when the
	 * upload request is built, so it holds whichever image was tapped last before the picker
	 * returned.
	 */
	private String selectPic = "0";  //0 证件正面，1 证件反面，2 图像1，3 图像2
	/**
	 * Kept so the upload callback can hand this activity to Glide.with.
	 */
	private Context macontext;
	/**
	 * Set once in onCreate. It decides whether the form is prefilled, which endpoint the submit
	 * posts to, and whether success opens Activity_User_Logind.
	 */
	boolean newuser_reg=true;   // 新用户注册，还是直接修改个人资料
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg_nv);			
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //禁止截图
		// Only the exact value "reg" selects registration; any other value opens edit mode.
		if (getIntent().getStringExtra("from").equals("reg")){
			newuser_reg=true;
		}
		else{
			newuser_reg=false;
		}
		macontext=this;
		reg_name = (EditText) this.findViewById(R.id.reg_name);
		reg_cardcode = (EditText) this.findViewById(R.id.reg_cardcode);
		reg_bank = (Spinner) this.findViewById(R.id.reg_bank);
		reg_bank_num = (EditText) this.findViewById(R.id.reg_bank_num);	
		reg_t_id = (EditText) this.findViewById(R.id.reg_t_id);	
		reg_buttom_yz = (Button) this.findViewById(R.id.reg_buttom_yz);		
		reg_img=  (ImageView) this.findViewById(R.id.reg_img);	
		reg_img2 = (ImageView) this.findViewById(R.id.reg_img2);	
		reg_card_1=(ImageView) this.findViewById(R.id.reg_card_1);	
		reg_card_2=(ImageView) this.findViewById(R.id.reg_card_2);	
		if (!newuser_reg){
		reg_name.setText(MyApplication.user.getTruename());
		reg_cardcode.setText(MyApplication.user.getCardcode());
		reg_bank_num.setText(MyApplication.user.getBank_num());	
		// Selects the spinner entry whose text equals the stored bank name; with no match the
		// spinner keeps its default item. For example, if the stored name equals the second
		// adapter item, the loop stops at i = 1.
		SpinnerAdapter apsAdapter= reg_bank.getAdapter(); 
		int k= apsAdapter.getCount();
		for(int i=0;i<k;i++)
		{
		   if(MyApplication.user.getBank().equals(apsAdapter.getItem(i).toString())){
			   reg_bank.setSelection(i,true); // 默认选中项
		       break;
		   }
		}
		// String concatenation turns the id into text. The next three calls keep the field from
		// taking focus, so the union id cannot be edited here.
		reg_t_id.setText(MyApplication.user.getT_id()+"");		
		reg_t_id.setCursorVisible(false);
		reg_t_id.setFocusable(false);
		reg_t_id.setFocusableInTouchMode(false);
		// A value of 0 from getImg1 is treated as no stored image, so the bundled img1 drawable is
		// shown instead of a remote load.
		if (MyApplication.user.getImg1()!=0){
		Glide.with(this)
				.load(MyApplication.user.getSbowImg1())
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(reg_img);
		}
		else{
		Glide.with(this)
				.load(R.drawable.img1)
				.into(reg_img);		
		}
		if (MyApplication.user.getImg2()!=0){
		Glide.with(this)
				.load(MyApplication.user.getSbowImg2())
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(reg_img2);
		}
		else{
		Glide.with(this)
				.load(R.drawable.img1)
				.into(reg_img2);	
		}
		// The ID card images skip both memory and disk caching, so each load goes to the source
		// rather than to a cached copy.
		Glide.with(this)
				.load(MyApplication.user.getCard_1())
				.skipMemoryCache(true)  //不保存内存
				.diskCacheStrategy(DiskCacheStrategy.NONE)  //不保存磁盘
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(reg_card_1);
		Glide.with(this)
				.load(MyApplication.user.getCard_2())
				.skipMemoryCache(true)  //不保存内存
				.diskCacheStrategy(DiskCacheStrategy.NONE)  //不保存磁盘
				.placeholder(R.drawable.loading)
				.error(R.drawable.error)
				.into(reg_card_2);		
		}	
	
		// Each listener records its type code before opening the picker, because the picker result
		// arrives later in onActivityResult with no other sign of which image was tapped.
		reg_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   selectPic="2";
				   openPic();
			}});
		reg_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					selectPic="3";
					openPic();
			}});
		reg_card_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPic="0";
				openPic();
			}});
		reg_card_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPic="1";
				openPic();
			}});
	
		reg_buttom_yz.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {			
				// Checks run in the order name, ID number, union id. Only the first failing check
				// shows a toast and stops the submit; the null guards just turn null into an empty
				// string.
				String truename=reg_name.getText().toString();  
				if(truename==null){ truename="";}
				if (truename.length()<=0){				
					Toast.makeText(Activity_User_Reg_Nv.this,"真实姓名输入错误",Toast.LENGTH_SHORT).show();
				}
				else{ 
				String cardcode=reg_cardcode.getText().toString();
				if(cardcode==null){cardcode="";}
				// Only the length is checked. A 17- or 19-character entry is rejected, while any
				// 18 characters pass.
				if (cardcode.length()!=18 ){	
				Toast.makeText(Activity_User_Reg_Nv.this,"身份证号码输入错误",Toast.LENGTH_SHORT).show();		
				}
				else{
				String bank=reg_bank.getSelectedItem().toString();
				String bank_num=reg_bank_num.getText().toString();  
				if(bank_num==null){bank_num="";}
				String t_id= reg_t_id.getText().toString();
				// An empty union id is sent as "0", which skips the lookup below.
				if (t_id==null || t_id.length()==0){
					t_id="0";
				}
				// A nonzero id is accepted only if MyApplication.trade_Rate has an entry for it as
				// an integer key.
				if(!t_id.equals("0")&& MyApplication.trade_Rate.get(Integer.parseInt(t_id))==null){
					Toast.makeText(Activity_User_Reg_Nv.this,"工会不存在，请确认后再填写",Toast.LENGTH_SHORT).show();
				}else{				
				Map<String, String> parpMap = new HashMap<>();
				parpMap.put("u_id", MyApplication.u_id);
				parpMap.put("cardcode", cardcode);
				parpMap.put("truename", truename);
				parpMap.put("bank", bank);
				parpMap.put("bank_num", bank_num);
				parpMap.put("t_id", t_id);
				// The sign is computed over the six entries present at this point and is added
				// after them.
				String sign=WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
				parpMap.put("sign", sign);	
				String posturl="";
				// Both branches pass the session id to the URL builder; only the endpoint differs
				// between registration and edit.
				if (newuser_reg)posturl=WebUrl.getUrlParp(null,"https://test.service.example/login/setsex.jsp", MyApplication.getSessionid(), "");   //注册
				else posturl=WebUrl.getUrlParp(null,"https://test.service.example/user/setsex_logined.jsp", MyApplication.getSessionid(), "");   //修改
				OkhttpUtil.okHttpPost(posturl, parpMap, new CallBackUtil.CallBackString() {
					@SuppressLint("WrongConstant")
					public void onFailure(Call call, Exception e) {
						Toast.makeText(Activity_User_Reg_Nv.this,"网络异常，请稍后再试",Toast.LENGTH_LONG).show();
					}
					public void onResponse(String response) {					
						 JSONObject retMap =BOkHttpJson.parseDataToMap(response);							 
						  // OP_KEY is examined only when ErrorData.sessionOutTime reports that the
						  // reply is not an expired session.
						  if (!ErrorData.sessionOutTime(retMap)){
							// OP_KEY_setsex keeps the form open and shows the server's msg,
							// OP_KEY_main stores the returned data and leaves, and any other key
							// shows the raw response text.
							if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_setsex )){
					        	Toast.makeText(Activity_User_Reg_Nv.this,BOkHttpJson.parseDataToStr(retMap, "msg"),Toast.LENGTH_LONG).show(); 
							} else if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main )){
								MyApplication.iniUserUrl(retMap);	
								if(newuser_reg) {
									// After registration the login activity is started and this
									// one is finished; in edit mode the activity just finishes.
									Intent intent=new Intent(Activity_User_Reg_Nv.this,Activity_User_Logind.class);
							 		startActivityForResult(intent,1);	
							 		finish();
							 		}
								else finish();
							} else Toast.makeText(Activity_User_Reg_Nv.this,response,Toast.LENGTH_LONG).show(); 
						  }																	
					}
				});
			}
		}}
			}});
		
	}	
	//接收，上传图像，并显示
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);       
        // Only picker results that carry data are handled. Other request codes, and a pick that
        // returns null data, are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                for (LocalMedia media : selectList) {
                    
                    //上传图像到服务器
                	
                	Map<String, String> parpMap = new HashMap<String, String>();					
    				parpMap.put("u_id", MyApplication.u_id);
    				parpMap.put("dateFormat", MyApplication.user.dateFormat());    
    				// The type is copied from selectPic now. The callback reads this same local
    				// map to choose the view to redraw, so a later tap cannot change which image
    				// is updated.
    				parpMap.put("type", ""+ selectPic);   	
    				// Here the parameters and the MD5 key go to the URL builder, whereas the
    				// submit passes neither and posts its parameters as a body.
    				String posturl=WebUrl.getUrlParp(parpMap,"https://test.service.example/user/upimage.jsp", MyApplication.getSessionid(), MyApplication.getMD5_key());
    				System.out.println("MyApplication.u_id="+MyApplication.u_id);
					// 判断是否压缩、裁剪了				    
					String path = "";
					// Priority is compressed, then cropped, then original. openPic turns on both
					// crop and compress.
					if(media.isCompressed()) {
						//多了压缩图的判断，告知需要上传压缩图
						path = media.getCompressPath();
					} else {
						//是否裁剪了
						if (media.isCut()){
							path = media.getCutPath();
						}else {
							//原图
							path = media.getPath();
						}						
					}
					File file = new File(path);						
					// 获取文件名
					String filename = file.getName();					
					// The file, its name and the field name image go to the upload helper. One
					// request is sent per selected item, and openPic limits the selection to one.
					OkhttpUtil.okHttpUploadFile(posturl, file, filename, "image" ,new CallBackUtil.CallBackString() {							
						@Override
						public void onFailure(Call call, Exception e) {
							Toast.makeText(Activity_User_Reg_Nv.this,"网络异常，请稍后再试",Toast.LENGTH_LONG).show();
						}							
						@Override
						public void onResponse(String response) {
							
							 // iniUserUrl runs for every reply that is not an expired session,
							 // before ret is tested. A ret of "1" counts as success for both the
							 // toast and the redraw.
							 JSONObject retMap =BOkHttpJson.parseDataToMap(response);
							 if (!ErrorData.sessionOutTime(retMap)){
								MyApplication.iniUserUrl(retMap);				        	
					        	Toast.makeText(Activity_User_Reg_Nv.this,"1".equals(BOkHttpJson.parseDataToStr(retMap, "ret")) ? "上传完成" : "上传失败",Toast.LENGTH_LONG).show();
					        	if (BOkHttpJson.parseDataToStr(retMap, "ret").equals("1")){
					        		// Types 0 and 1 reload the ID card images without caching, as
					        		// in onCreate, so the new upload is fetched rather than a
					        		// cached copy.
					        		if (parpMap.get("type").equals("0")){
					        		Glide.with(macontext)
									.load(MyApplication.user.getCard_1())
									.skipMemoryCache(true)  //不保存内存
									.diskCacheStrategy(DiskCacheStrategy.NONE)  //不保存磁盘
									.placeholder(R.drawable.loading)
									.error(R.drawable.error)
									.into(reg_card_1);
					        		}
					        		if (parpMap.get("type").equals("1")){
					        		Glide.with(macontext)
									.load(MyApplication.user.getCard_2())
									.skipMemoryCache(true)  //不保存内存
									.diskCacheStrategy(DiskCacheStrategy.NONE)  //不保存磁盘
									.placeholder(R.drawable.loading)
									.error(R.drawable.error)
									.into(reg_card_2);
					        		}
					        		// Types 2 and 3 reuse the onCreate rule: a zero image value
					        		// shows the bundled drawable.
					        		if (parpMap.get("type").equals("2")){
						        		if (MyApplication.user.getImg1()!=0){
											Glide.with(macontext)
											.load(MyApplication.user.getSbowImg1())
											.placeholder(R.drawable.loading)
											.error(R.drawable.error)
											.into(reg_img);											
											}
											else{
											Glide.with(macontext)
											.load(R.drawable.img1)
											.into(reg_img);		
											}
						        		}
					        		if (parpMap.get("type").equals("3")){
					        			if (MyApplication.user.getImg2()!=0){
											Glide.with(macontext)
											.load(MyApplication.user.getSbowImg2())
											.placeholder(R.drawable.loading)
											.error(R.drawable.error)
											.into(reg_img2);
											}
											else{
											Glide.with(macontext)
											.load(R.drawable.img1)
											.into(reg_img2);	
											}							
					        		}
					        	}
							 }
					}
					});	
                }
        }
    }
	
	
	/**
	 * Opens the gallery with the camera allowed and requires exactly one image. The image is
	 * cropped to a 1:1 square, compressed, and output as JPEG. The result comes back to
	 * onActivityResult under PictureConfig.CHOOSE_REQUEST, which is the only request code handled
	 * there.
	 */
	public void openPic(){
		PictureSelector.create(Activity_User_Reg_Nv.this)
		  .openGallery(PictureMimeType.ofImage())
		  .theme(R.style.picture_default_style)
		  .loadImageEngine(GlideEngine.createGlideEngine())  //加载引擎
		  .maxSelectNum(1)
		  .minSelectNum(1)
		  .imageSpanCount(4)
		  .selectionMode(PictureConfig.SINGLE)
		  .previewImage(true)
		  .isCamera(true)
		  .isZoomAnim(true)		 
		  .imageFormat(PictureMimeType.ofJPEG())
		  .enableCrop(true)
		  .compress(true)
		  .sizeMultiplier(0.5f)
		  .glideOverride(100,100)	
		  .withAspectRatio(1, 1)
		  .cropCompressQuality(100)// 裁剪压缩质量
		  .rotateEnabled(false)
		  .forResult(PictureConfig.CHOOSE_REQUEST);
		 
	}


}
