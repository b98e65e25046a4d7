/*
 * Lets the signed-in user view, add and delete up to three short videos held on
 * MyApplication.user. formartAviList shows one thumbnail slot for each entry of list_av. The add
 * button opens the picker through selectAvi. onActivityResult then checks the file size, writes a
 * thumbnail beside the video and uploads both under one shared random name. Upload and delete
 * responses go through MyApplication.iniUserUrl, after which list_av is reread from
 * MyApplication.user and the slots are redrawn, so the screen follows whatever user data those
 * calls leave.
 */
package com.quaratec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.GlideTool.Avi;
import com.quaratec.comm.GlideTool.GlideEngine;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.Rand;
import com.quaratec.tool.WebUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_Avi extends FragmentActivity {

	private Context macontext;
	private ImageView back_avi;
	
	private ImageView avi_add;
	
	private ImageView shipin_1;
	private ImageView shipin_2;
	private ImageView shipin_3;
	
	private FrameLayout shipin_b_1;
	private FrameLayout shipin_b_2;
	private FrameLayout shipin_b_3;
	
	private ImageView shipin_z_1;
	private ImageView shipin_z_2;
	private ImageView shipin_z_3;
	
	private TextView shipin_del_1;
	private TextView shipin_del_2;
	private TextView shipin_del_3;
	
	private String selectAvi = "0";
	
	/**
	 * Video addresses behind the three slots: index 0 feeds slot 1 and its play button, index 1
	 * slot 2, index 2 slot 3. The list is replaced from MyApplication.user after each successful
	 * upload or delete.
	 */
	private List<String> list_av;
	
	/**
	 * Kept in a field so the dialog's own button listener can reach it to dismiss it.
	 */
	private DialogCustom mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my_avi);
		
		// Keeps this screen out of screenshots and screen recordings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		macontext = this;
		back_avi = (ImageView) findViewById(R.id.back_avi);
		avi_add = (ImageView) findViewById(R.id.avi_add);
		
		shipin_1 = (ImageView) findViewById(R.id.shipin_1);
		shipin_2 = (ImageView) findViewById(R.id.shipin_2);
		shipin_3 = (ImageView) findViewById(R.id.shipin_3);
		
		shipin_b_1 = (FrameLayout) findViewById(R.id.shipin_b_1);
		shipin_b_2 = (FrameLayout) findViewById(R.id.shipin_b_2);
		shipin_b_3 = (FrameLayout) findViewById(R.id.shipin_b_3);
		
		shipin_z_1 = (ImageView) findViewById(R.id.shipin_z_1);
		shipin_z_2 = (ImageView) findViewById(R.id.shipin_z_2);
		shipin_z_3 = (ImageView) findViewById(R.id.shipin_z_3);
		
		
		shipin_del_1 = (TextView) findViewById(R.id.shipin_del_1);
		shipin_del_2 = (TextView) findViewById(R.id.shipin_del_2);
		shipin_del_3 = (TextView) findViewById(R.id.shipin_del_3);
		
		User user = MyApplication.user;
		
		// list_av is set before formartAviList runs, because the draw takes its slot count from
		// this field.
		list_av = user.getSbowAviList();
		
		formartAviList(user);   //格式化显示视频
		
		back_avi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		avi_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Counts from MyApplication.user rather than list_av, so the limit of three
				// follows the latest user data even if the slots have not yet been redrawn.
				if((MyApplication.user.getSbowAviList().size())>=3){
					Toast.makeText(Activity_Avi.this, "视频最多可以上传三段", Toast.LENGTH_SHORT).show();
				}else{
					selectAvi = "avi";
					selectAvi();
				}
				
			}
		});
		
		shipin_z_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler reads the list_av field at tap time, so it plays from the list as
				// reassigned after uploads and deletes, not the list from onCreate.
				clickAvi(0, list_av);
			}
		});
		
		
		shipin_z_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAvi(1, list_av);
				
			}
		});
		
		shipin_z_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAvi(2, list_av);
				
			}
		});
		
		
		shipin_del_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes the server-side name at the same index as the slot, which relies on
				// getSbowAviListName being in the same order as the displayed list; this screen
				// always sends deltype "1".
				List<String> userlistname = MyApplication.user.getSbowAviListName();
				delPicAndAvi(userlistname.get(0), "1");
				
			}
		});
		
		shipin_del_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowAviListName();
				
				delPicAndAvi(userlistname.get(1), "1");
				
			}
		});
		shipin_del_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowAviListName();
				delPicAndAvi(userlistname.get(2), "1");
				
			}
		});
		
	}
	
	
	
	/**
	 * Hides all three slots first, then shows the first one, two or three and loads their
	 * thumbnails with Glide. For example, two entries in list_av show slots 1 and 2 from thumbnail
	 * indexes 0 and 1, and an empty list leaves every slot hidden. Any exception, such as a
	 * thumbnail list shorter than list_av, is printed, and slots already made visible stay as they
	 * are.
	 */
	public void formartAviList(User user){
		try {
			List<String> list_aviimg = MyApplication.user.getSbowAviImgList();
			shipin_b_1.setVisibility(View.GONE);
			shipin_b_2.setVisibility(View.GONE);
			shipin_b_3.setVisibility(View.GONE);
			if(list_av.size()==1){
				shipin_b_1.setVisibility(View.VISIBLE);
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
			}else if(list_av.size()==2){
				
				shipin_b_1.setVisibility(View.VISIBLE);
				shipin_b_2.setVisibility(View.VISIBLE);
				
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
				Glide.with(this).load(list_aviimg.get(1)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_2);
			}else if(list_av.size()>=3){
				
				shipin_b_1.setVisibility(View.VISIBLE);
				shipin_b_2.setVisibility(View.VISIBLE);
				shipin_b_3.setVisibility(View.VISIBLE);
				
				
				Glide.with(this).load(list_aviimg.get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_1);
				Glide.with(this).load(list_aviimg.get(1)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_2);
				Glide.with(this).load(list_aviimg.get(2)).placeholder(R.drawable.loading).error(R.drawable.error).into(shipin_3);
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Opens the picker for a single video, with camera recording limited to 15 seconds. Request
	 * code PictureConfig.CHOOSE_REQUEST must match the check in onActivityResult.
	 */
	public void selectAvi(){
		
		PictureSelector.create(this)
		.openGallery(PictureMimeType.ofVideo())//主体
		.theme(R.style.picture_default_style)//主题样式
		.loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
		.maxSelectNum(1)// 最大图片选择数量
		.minSelectNum(1)// 最小选择数量
		.imageSpanCount(4)// 每行显示个数
		.selectionMode(PictureConfig.SINGLE)// 单选
		.previewImage(true)// 是否可预览图片
		.isCamera(true)// 是否显示拍照按钮
		.isZoomAnim(true)// 图片列表点击 缩放效果
		.enableCrop(true)// 是否裁剪
		.compress(true)// 是否压缩
		.glideOverride(100,100)// int glide 加载宽高
		.withAspectRatio(1,1)// int 裁剪比例
		.cropCompressQuality(100)// 裁剪压缩质量
		.minimumCompressSize(30)// 小于30kb的图片不压缩
		.rotateEnabled(false)// 裁剪是否可旋转图片
		.recordVideoSecond(15)//视频秒数录制
		.forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
		
		
	}
	
	/**
	 * Only the picker's request code is acted on; resultCode is not checked, and a null data
	 * intent does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// PictureConfig.CHOOSE_REQUEST is the request code passed to forResult in selectAvi.
		if(requestCode==PictureConfig.CHOOSE_REQUEST){
			if(data!=null){
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				// only the first selected video is handled
				for (LocalMedia media : selectList) {
					
					String path = media.getPath();
					File file = new File(path);
					String filename = file.getName();
					long size = file.length();
					System.out.println("size===="+size);
					// A file over the limit gets a dialog instead, and nothing is uploaded.
					if(size<=MyApplication.avi_up_size_limit){
						// The thumbnail is 100 by 100. ok is false when saving it failed, and that
						// skips both uploads below.
						Bitmap bt = Avi.createVideoThumbnail(this, media.getPath(), 100, 100);  
						String[] name_parts = filename.split("\\.");
						
						// A video named clip.mp4 gives img_clip.jpg in the same folder. Only the
						// text before the first dot is kept, so my.clip.mp4 also gives img_my.jpg.
						String img_filename = "img_"+name_parts[0]+".jpg";
						String img_path = media.getPath().replace(file.getName(), "")+img_filename;
						
						boolean ok = Avi.saveBitmap(bt, img_path);
						
						// Existing names are stored as keys so the retry loop can test membership
						// with get.
						Map<String,String> used_names = new HashMap<>();
						
						List<String> avi_names =  MyApplication.user.getSbowAviListName();
						for (String avi_name : avi_names) {
							used_names.put(avi_name, avi_name);
						}
						
						// pick a random name not already used by an uploaded video
						String name = "" + Rand.getRandom(1000, 9999);
						while(used_names.get(name)!=null){
							name = "" + Rand.getRandom(1000, 9999);
						}
						
						// The thumbnail upload and the video upload are started one after the
						// other, without waiting for each other, and both send the same
						// filname_diy.
						if(ok){
							Map<String ,String> parpMap = new HashMap<>();
							parpMap.put("dateFormat", MyApplication.user.dateFormat());
							parpMap.put("type", "aviimg");
							parpMap.put("filname_diy", name);
							
							String url = WebUrl.getUrlParp(parpMap, "https://test.vendor.example/user/upimage.jsp", MyApplication.getSessionid(), MyApplication.getMD5_key());
							
							File file_img = new File(img_path);
							
							String filename_imge = file_img.getName();
							
							OkhttpUtil.okHttpUploadFile(url,file_img,filename_imge, "image", new CallBackUtil.CallBackString() {
								@Override
								public void onFailure(Call call, Exception e) {
									Toast.makeText(Activity_Avi.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
								}
								@Override
								public void onResponse(String response) {
									JSONObject retMap = BOkHttpJson.parseDataToMap(response);
									boolean ifout = ErrorData.sessionOutTime(retMap);
									if(!ifout){
										// 不用它更新会员：它可能比视频的回答晚到，带的是还没有这段视频的会员
										String ret = BOkHttpJson.parseDataToStr(retMap, "ret");
										if(ret.equals("1")){
											
											System.out.println("============================缩略图上传完成");
											
										}
									}
									
								}
							});
						}
						
						
						if(ok){
							// The extension is the last dot-separated part of the full path, for
							// example mp4 for clip.mp4. tz starts as mp4 before that.
							String[] path_parts = media.getPath().split("\\.");
							String tz = "mp4";
							if(path_parts.length>0){tz = path_parts[path_parts.length-1];}
							
							Map<String ,String> parpMap = new HashMap<>();
							parpMap.put("dateFormat", MyApplication.user.dateFormat());
							parpMap.put("type", "avi");
							parpMap.put("tz", tz);
							parpMap.put("filname_diy", name);
							
							String url = WebUrl.getUrlParp(parpMap, "https://test.vendor.example/user/upimage.jsp", MyApplication.getSessionid(), MyApplication.getMD5_key());
							
							OkhttpUtil.okHttpUploadFile(url,file,filename, "video", new CallBackUtil.CallBackString() {
								@Override
								public void onFailure(Call call, Exception e) {
									Toast.makeText(Activity_Avi.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
								}
								@Override
								public void onResponse(String response) {
									JSONObject retMap = BOkHttpJson.parseDataToMap(response);
									boolean ifout = ErrorData.sessionOutTime(retMap);
									if(!ifout){
										// Only the video response refreshes user data, and only a
										// ret of "1" redraws the slots.
										MyApplication.iniUserUrl(retMap);
										String ret = BOkHttpJson.parseDataToStr(retMap, "ret");
										// The slots are rebuilt only when ret is "1"; any other
										// answer is told as a failed upload.
										if(ret.equals("1")){
											list_av = MyApplication.user.getSbowAviList();
											formartAviList(MyApplication.user);
											
											
											
										}
										Toast.makeText(Activity_Avi.this, ret.equals("1") ? "上传完成" : "上传失败", Toast.LENGTH_LONG).show();
									}
									
								}
							});
						}
						
						
					}else{
						
						// The limit is divided by 1024 twice to show it in megabytes. The dialog
						// is attached to whatever activity MyActivityManager reports as current.
						mDialog = new DialogCustom(
								MyActivityManager.getInstance().getCurrentActivity(), "温馨提示","视频大小不能超过"+(MyApplication.avi_up_size_limit/1024/1024) +"m,请先处理下再行设置!", "确定",
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										
									}
									});
						
							mDialog.setCanotBackPress();
							mDialog.setCanceledOnTouchOutside(true);
							mDialog.show();
						
					}
					
					break;
				}
				
			}
			
			
		}
		
	}
	
	
	
	
	/**
	 * Posts delname and deltype with a sign computed over just those two values using the MD5 key.
	 * sign is put into the map afterwards, so it does not cover itself, and the URL carries only
	 * the session id. A response whose OP_KEY is not OP_KEY_del_picavi is shown raw. A ret of "0"
	 * shows the server's msg, and any other ret rereads list_av and redraws the slots.
	 */
	public void delPicAndAvi(String delname,String deltype){
		
		Map<String ,String> parpMap = new HashMap<>();
		parpMap.put("delname", delname);
		parpMap.put("deltype", deltype);
		
		String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
		
		parpMap.put("sign", sign);
		
		String url = WebUrl.getUrlParp(null, "https://test.vendor.example/user/upimage_del.jsp", MyApplication.getSessionid(), "");
		
		OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
			@Override
			public void onFailure(Call call, Exception e) {
				Toast.makeText(Activity_Avi.this, "网络异常，请稍后再试",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String response) {
				
				JSONObject retMap = BOkHttpJson.parseDataToMap(response);

				boolean ifout = ErrorData.sessionOutTime(retMap);
				
				if(!ifout){
					MyApplication.iniUserUrl(retMap);
					
					String keyfanhui = BOkHttpJson.parseDataToStr(retMap, "OP_KEY");
			
					if(keyfanhui.equals(MyApplication.OP_KEY_del_picavi)){
						
						String ret = BOkHttpJson.parseDataToStr(retMap, "ret");
						if(ret.equals("0")){
							Toast.makeText(Activity_Avi.this, BOkHttpJson.parseDataToStr(retMap, "msg"), Toast.LENGTH_SHORT).show();
						}else{
							
							System.out.println("==========================ddddddddddddddddddddddddddddd");
							list_av = MyApplication.user.getSbowAviList();
							formartAviList(MyApplication.user);
						}
						
					}else{
						Toast.makeText(Activity_Avi.this, response, Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
		});
	}
	
	
	/**
	 * Plays the entry at postion in PictureSelector's external video player. postion must be below
	 * list.size(), or get throws.
	 */
	public void clickAvi(int postion,List<String> list){
		
		PictureSelector.create(Activity_Avi.this)
		.externalPictureVideo(list.get(postion));
		
	}
	

}
