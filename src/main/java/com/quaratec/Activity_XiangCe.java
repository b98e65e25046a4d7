/*
 * Shows the signed-in user's two avatar images and a grid of up to eight album photos. The user
 * can replace either avatar or add an album photo through an image picker, preview any image in a
 * PhotoDialog, and delete album entries. onCreate binds the views, draws the avatars from
 * MyApplication.user and calls formartXiangceList, which sets slot visibility and loads images
 * from the user's album list. A tap on an add button stores the target in selectPic and calls
 * openPic; the picker result arrives in onActivityResult, which uploads each picked file and, on
 * success, redraws the target named in that request. Delete buttons call delPicAndAvi, and every
 * redraw reads MyApplication.user, so that shared object is the state this screen reflects.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.GlideTool.GlideEngine;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.dialog_photo.PhotoDialog;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Activity_XiangCe extends FragmentActivity{
	private ImageView back_image;
	private ImageView image_1_add;
	private ImageView image_1;
	private ImageView image_2_add;
	private ImageView image_2;
	private ImageView xiangce_add;
	private LinearLayout container_xingce;
	/**
	 * Holds the activity itself; the upload callback uses it as the Glide context because inside
	 * the anonymous callback class this refers to the callback object, not the activity.
	 */
	private Context macontext;
	/**
	 * Album grid images; slot N shows entry N-1 of list_xc and opens the preview at that index
	 * when tapped.
	 */
	private ImageView xiangce_1;
	private ImageView xiangce_2;
	private ImageView xiangce_3;
	private ImageView xiangce_4;
	private ImageView xiangce_5;
	private ImageView xiangce_6;
	private ImageView xiangce_7;
	private ImageView xiangce_8;
	/**
	 * Size-limit warning dialog, kept in a field so the OK button's listener can dismiss the same
	 * instance; each oversized pick replaces it with a new one.
	 */
	private DialogCustom mDialog;
	/**
	 * Containers of the eight grid slots; formartXiangceList switches them between VISIBLE and
	 * INVISIBLE, never GONE, so hidden slots still keep their space in the layout.
	 */
	private FrameLayout xiangce_b_1;
	private FrameLayout xiangce_b_2;
	private FrameLayout xiangce_b_3;
	private FrameLayout xiangce_b_4;
	private FrameLayout xiangce_b_5;
	private FrameLayout xiangce_b_6;
	private FrameLayout xiangce_b_7;
	private FrameLayout xiangce_b_8;
	
	
	/**
	 * Delete buttons; button N deletes entry N-1 of the list returned by getSbowXiangceNameList,
	 * so the code relies on that list being in the same order as the image list shown in the grid.
	 */
	private TextView xiangce_del_1;
	private TextView xiangce_del_2;
	private TextView xiangce_del_3;
	private TextView xiangce_del_4;
	private TextView xiangce_del_5;
	private TextView xiangce_del_6;
	private TextView xiangce_del_7;
	private TextView xiangce_del_8;
	/**
	 * The album image list last read from MyApplication.user; the grid click listeners read this
	 * field at click time, so reassigning it in formartXiangceList or after an upload changes what
	 * they preview.
	 */
	private List<String> list_xc;
	
	// 当前选择的是头像1("2")，头像2("3")，还是相册("x")
	private String selectPic = "2";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_my_xiangce);
		// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
		// while this screen is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		macontext = this;
		back_image = (ImageView) this.findViewById(R.id.back_image);
		image_1_add = (ImageView) this.findViewById(R.id.image_1_add);
		image_1 = (ImageView) this.findViewById(R.id.image_1);
		image_2_add = (ImageView) this.findViewById(R.id.image_2_add);
		image_2 = (ImageView) this.findViewById(R.id.image_2);
		xiangce_add = (ImageView) this.findViewById(R.id.xiangce_add);
		container_xingce=(LinearLayout) findViewById(R.id.container_xingce);

		// 显示头像
		User user = MyApplication.user;
		// A zero getImg1 means no avatar is set, so the bundled img1 drawable is shown instead of
		// a URL; the same rule holds for image 2 below and in the upload callback.
		if (user.getImg1() != 0) {
			Glide.with(this).load(user.getSbowImg1()).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(image_1);
		} else {
			Glide.with(this).load(R.drawable.img1).into(image_1);
		}
		if (user.getImg2() != 0) {
			Glide.with(this).load(user.getSbowImg2()).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(image_2);
		} else {
			Glide.with(this).load(R.drawable.img1).into(image_2);
		}


		xiangce_1 = (ImageView) this.findViewById(R.id.xiangce_1);
		xiangce_2 = (ImageView) this.findViewById(R.id.xiangce_2);
		xiangce_3 = (ImageView) this.findViewById(R.id.xiangce_3);
		xiangce_4 = (ImageView) this.findViewById(R.id.xiangce_4);
		xiangce_5 = (ImageView) this.findViewById(R.id.xiangce_5);
		xiangce_6 = (ImageView) this.findViewById(R.id.xiangce_6);
		xiangce_7 = (ImageView) this.findViewById(R.id.xiangce_7);
		xiangce_8 = (ImageView) this.findViewById(R.id.xiangce_8);
		
		
		xiangce_b_1 = (FrameLayout) this.findViewById(R.id.xiangce_b_1);
		xiangce_b_2 = (FrameLayout) this.findViewById(R.id.xiangce_b_2);
		xiangce_b_3 = (FrameLayout) this.findViewById(R.id.xiangce_b_3);
		xiangce_b_4 = (FrameLayout) this.findViewById(R.id.xiangce_b_4);
		xiangce_b_5 = (FrameLayout) this.findViewById(R.id.xiangce_b_5);
		xiangce_b_6 = (FrameLayout) this.findViewById(R.id.xiangce_b_6);
		xiangce_b_7 = (FrameLayout) this.findViewById(R.id.xiangce_b_7);
		xiangce_b_8 = (FrameLayout) this.findViewById(R.id.xiangce_b_8);
		
		
		xiangce_del_1 = (TextView) this.findViewById(R.id.xiangce_del_1);
		xiangce_del_2 = (TextView) this.findViewById(R.id.xiangce_del_2);
		xiangce_del_3 = (TextView) this.findViewById(R.id.xiangce_del_3);
		xiangce_del_4 = (TextView) this.findViewById(R.id.xiangce_del_4);
		xiangce_del_5 = (TextView) this.findViewById(R.id.xiangce_del_5);
		xiangce_del_6 = (TextView) this.findViewById(R.id.xiangce_del_6);
		xiangce_del_7 = (TextView) this.findViewById(R.id.xiangce_del_7);
		xiangce_del_8 = (TextView) this.findViewById(R.id.xiangce_del_8);
		
		
		
		
		
		
		
		// formartXiangceList assigns list_xc again itself; it calls size on the list, so
		// getSbowXiangceList must not return null here.
		list_xc = user.getSbowXiangceList();
		formartXiangceList(user);


		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// 更换头像1
		image_1_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks avatar 1 as the upload target; the value is sent as the type parameter and
				// decides which view the upload callback redraws.
				selectPic = "2";
				openPic();
			}
		});
		image_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A one-element list makes the preview show only this avatar, opened at index 0;
				// the URL is read at tap time, so a newly uploaded avatar is the one previewed.
				List<String> listem = new ArrayList<>();
				listem.add(MyApplication.user.getSbowImg1());
				clickImg(0, listem);
			}
		});

		// 更换头像2
		image_2_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar 2 is sent to the server as type "3"; the upload callback matches that
				// value to redraw image_2.
				selectPic = "3";
				openPic();
			}
		});
		image_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> listem = new ArrayList<>();
				listem.add(MyApplication.user.getSbowImg2());
				clickImg(0, listem);
			}
		});
		
		
		
		
		// 相册上传图片
		xiangce_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked against the user's current list, not list_xc; with eight or
				// more entries the picker never opens.
				if (MyApplication.user.getSbowXiangceList().size() >= 8) {
					Toast.makeText(Activity_XiangCe.this, "相册最多可以上传八张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// "x" makes the upload callback redraw the grid through formartXiangceList instead
				// of an avatar view.
				selectPic = "x";
				openPic();
			}
		});

		xiangce_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each slot passes its own zero-based index so the preview opens on the image that
				// slot shows, with the whole album list available for swiping.
				clickImg(0, list_xc);
			}
		});
		xiangce_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(1, list_xc);
			}
		});
		xiangce_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(2, list_xc);
			}
		});
		xiangce_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(3, list_xc);
			}
		});
		xiangce_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(4, list_xc);
			}
		});
		xiangce_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(5, list_xc);
			}
		});
		xiangce_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(6,list_xc);
			}
		});
		xiangce_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImg(7,list_xc);
			}
		});
		
			
		xiangce_del_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name list is fetched at tap time and indexed by the slot's position; every
				// delete button here sends deltype "0".
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(0), "0");
			}
		});	
		xiangce_del_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(1), "0");
			}
		});
		xiangce_del_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(2), "0");
			}
		});
		xiangce_del_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(3), "0");
			}
		});
		xiangce_del_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(4), "0");
			}
		});
		xiangce_del_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(5), "0");
			}
		});
		xiangce_del_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(6), "0");
			}
		});
		xiangce_del_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> userlistname = MyApplication.user.getSbowXiangceNameList();
				delPicAndAvi(userlistname.get(7), "0");
			}
		});
		
	}
	
	
	
	
	/**
	 * Redraws the album grid from user: every slot is first hidden, then the first n slots are
	 * shown and loaded, where n is the list size capped at eight. For example, a list of 3 URLs
	 * shows slots 1 to 3 and leaves 4 to 8 invisible, while an empty list matches no branch and
	 * leaves all eight hidden. Hidden slots keep whatever image Glide last put in them; they are
	 * only made invisible.
	 */
	public void  formartXiangceList(User user)
	{
		list_xc = user.getSbowXiangceList();
		
		
		// Hiding every slot first is what makes a shrinking list work: after a delete takes the
		// list from 5 to 4, slot 5 is hidden here and not shown again below.
		xiangce_b_1.setVisibility(View.INVISIBLE);
		xiangce_b_2.setVisibility(View.INVISIBLE);
		xiangce_b_3.setVisibility(View.INVISIBLE);
		xiangce_b_4.setVisibility(View.INVISIBLE);
		xiangce_b_5.setVisibility(View.INVISIBLE);
		xiangce_b_6.setVisibility(View.INVISIBLE);
		xiangce_b_7.setVisibility(View.INVISIBLE);
		xiangce_b_8.setVisibility(View.INVISIBLE);
		
		// 按相册图片数量显示，最多8张
		if (list_xc.size() == 1) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
		}
		else if (list_xc.size() == 2) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
		}
		else if (list_xc.size() == 3) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
		}
		else if (list_xc.size() == 4) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			xiangce_b_4.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
			Glide.with(this).load(list_xc.get(3)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_4);
		}
		else if (list_xc.size() == 5) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			xiangce_b_4.setVisibility(View.VISIBLE);
			xiangce_b_5.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
			Glide.with(this).load(list_xc.get(3)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_4);
			Glide.with(this).load(list_xc.get(4)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_5);
		}
		else if (list_xc.size() == 6) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			xiangce_b_4.setVisibility(View.VISIBLE);
			xiangce_b_5.setVisibility(View.VISIBLE);
			xiangce_b_6.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
			Glide.with(this).load(list_xc.get(3)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_4);
			Glide.with(this).load(list_xc.get(4)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_5);
			Glide.with(this).load(list_xc.get(5)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_6);
		}
		else if (list_xc.size() == 7) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			xiangce_b_4.setVisibility(View.VISIBLE);
			xiangce_b_5.setVisibility(View.VISIBLE);
			xiangce_b_6.setVisibility(View.VISIBLE);
			xiangce_b_7.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
			Glide.with(this).load(list_xc.get(3)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_4);
			Glide.with(this).load(list_xc.get(4)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_5);
			Glide.with(this).load(list_xc.get(5)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_6);
			Glide.with(this).load(list_xc.get(6)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_7);
		}
		else if (list_xc.size() >= 8) {
			xiangce_b_1.setVisibility(View.VISIBLE);
			xiangce_b_2.setVisibility(View.VISIBLE);
			xiangce_b_3.setVisibility(View.VISIBLE);
			xiangce_b_4.setVisibility(View.VISIBLE);
			xiangce_b_5.setVisibility(View.VISIBLE);
			xiangce_b_6.setVisibility(View.VISIBLE);
			xiangce_b_7.setVisibility(View.VISIBLE);
			xiangce_b_8.setVisibility(View.VISIBLE);
			Glide.with(this).load(list_xc.get(0)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_1);
			Glide.with(this).load(list_xc.get(1)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_2);
			Glide.with(this).load(list_xc.get(2)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_3);
			Glide.with(this).load(list_xc.get(3)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_4);
			Glide.with(this).load(list_xc.get(4)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_5);
			Glide.with(this).load(list_xc.get(5)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_6);
			Glide.with(this).load(list_xc.get(6)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_7);
			Glide.with(this).load(list_xc.get(7)).placeholder(R.drawable.loading).error(R.drawable.error)
					.into(xiangce_8);
		}
	}

	
	
	
	/**
	 * Handles the picker result; resultCode is not checked, so only the request code and a
	 * non-null data Intent decide whether uploads start. Each picked file is checked against the
	 * size limit and then uploaded with the current selectPic as its type.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PictureConfig.CHOOSE_REQUEST: openPic() 的请求码
		if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			// openPic limits the pick to one image, but each returned item is still handled on its
			// own with a fresh parameter map and upload.
			for (LocalMedia media : selectList) {
				Map<String, String> parpMap = new HashMap<String, String>();
				// dateFormat and type are passed to getUrlParp together with the session id and
				// MD5 key to build the upload URL.
				parpMap.put("dateFormat", MyApplication.user.dateFormat());
				parpMap.put("type", "" + selectPic);
				// The callback reads the target back from parpMap, so a later pick for another
				// target does not take this response.
				final String url = WebUrl.getUrlParp(parpMap, "https://test.app.example/user/upimage.jsp", MyApplication.getSessionid(),
						MyApplication.getMD5_key());
				// Since openPic turns on both crop and compression, the compressed output is
				// checked first, then the cropped file, then the original path.
				String path;
				if (media.isCompressed()) {
					path = media.getCompressPath();
				} else if (media.isCut()) {
					path = media.getCutPath();
				} else {
					path = media.getPath();
				}
				File file = new File(path);
				final String filename = file.getName();
				// A path that does not exist gives a length of 0 and so passes the size check.
				long size = file.length();
				// The limit is compared in bytes and shown divided by 1024; for example a limit of
				// 204800 gives "200k". An oversized file is skipped and the loop moves to the next
				// item.
				if (size > MyApplication.pic_up_size_limit) {
					// The dialog is attached to the activity MyActivityManager reports as current,
					// not built on this activity directly.
					mDialog = new DialogCustom(MyActivityManager.getInstance().getCurrentActivity(), "温馨提示",
							"图片大小不能超过" + (MyApplication.pic_up_size_limit / 1024L) + "k," + "裁剪时放大原图将会降低图片大小!", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							});
					mDialog.setCanotBackPress();
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.show();
				} else {
					// 执行上传
					OkhttpUtil.okHttpUploadFile(url, file, filename, "image", new CallBackUtil.CallBackString() {
						@Override
						public void onFailure(Call call, Exception e) {
							Toast.makeText(Activity_XiangCe.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onResponse(String response) {
							JSONObject retMap = BOkHttpJson.parseDataToMap(response);
							// When ErrorData.sessionOutTime reports a timeout, this callback does
							// nothing further, not even a toast.
							if (!ErrorData.sessionOutTime(retMap)) {
								MyApplication.iniUserUrl(retMap);
								String ret = BOkHttpJson.parseDataToStr(retMap, "ret");
								Toast.makeText(Activity_XiangCe.this, ret.equals("1") ? "上传完成" : "上传失败", Toast.LENGTH_LONG).show();
								// Only ret "1" refreshes the views. iniUserUrl runs for any
								// response that is not a session timeout, even when ret is not "1".
								if (ret.equals("1")) {
									// list_xc is refreshed for every upload type, so the grid
									// listeners see the latest list even when only an avatar
									// changed.
									list_xc= MyApplication.user.getSbowXiangceList();
									// type is read from this request's own map, not from
									// selectPic, and selectPic only ever holds "2", "3" or "x", so
									// exactly one of the three branches below runs per successful
									// upload.
									if (parpMap.get("type").equals("2")) {
										if (MyApplication.user.getImg1() != 0) {
											Glide.with(macontext).load(MyApplication.user.getSbowImg1())
													.placeholder(R.drawable.loading).error(R.drawable.error)
													.into(image_1);
										} else {
											Glide.with(macontext).load(R.drawable.img1).into(image_1);
										}
									}
									
									if (parpMap.get("type").equals("3")) {
										if (MyApplication.user.getImg2() != 0) {
											Glide.with(macontext).load(MyApplication.user.getSbowImg2())
													.placeholder(R.drawable.loading).error(R.drawable.error)
													.into(image_2);
										} else {
											Glide.with(macontext).load(R.drawable.img1).into(image_2);
										}
									}
									if(parpMap.get("type").equals("x")) {
										// Album uploads redraw the whole grid, which also
										// reassigns list_xc from the same user object.
										formartXiangceList(MyApplication.user);
									}
								}
							}
						}
					});
				}
			}
		}
	}

	
	
    // 删除图片，或者头像
	public void delPicAndAvi(String delname, String deltype) {
		// Sends a form POST naming the entry to delete; delname and deltype are the only inputs to
		// the signature computed next.
		Map<String, String> parpMap = new HashMap<String, String>();
		parpMap.put("delname", delname);
		parpMap.put("deltype", deltype);
		// The signature is computed before sign is put into the map, so it covers only delname and
		// deltype; adding sign first would make it part of its own input.
		String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
		parpMap.put("sign", sign);
		// Unlike the upload, parameters go in the POST body, and the URL is built with null
		// parameters and an empty key, carrying only the session id.
		String url = WebUrl.getUrlParp(null, "https://test.app.example/user/upimage_del.jsp", MyApplication.getSessionid(), "");
		OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
			@SuppressLint("WrongConstant")
			@Override
			public void onFailure(Call call, Exception e) {
				Toast.makeText(Activity_XiangCe.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String response) {
				JSONObject retMap = BOkHttpJson.parseDataToMap(response);
				// A session timeout ends the callback with nothing beyond what sessionOutTime
				// itself does.
				if (!ErrorData.sessionOutTime(retMap)) {
					MyApplication.iniUserUrl(retMap);
					String keyfanhui = BOkHttpJson.parseDataToStr(retMap, "OP_KEY");
					// The reply is acted on only when its OP_KEY equals
					// MyApplication.OP_KEY_del_picavi; any other OP_KEY shows the raw response
					// text as a toast.
					if (keyfanhui.equals(MyApplication.OP_KEY_del_picavi)) {
						String ret = BOkHttpJson.parseDataToStr(retMap, "ret");
						// ret "0" shows the server's msg; every other ret value, not just "1",
						// redraws the grid from MyApplication.user after iniUserUrl has run.
						if (ret.equals("0")) {
							String msg = BOkHttpJson.parseDataToStr(retMap, "msg");
							Toast.makeText(Activity_XiangCe.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							formartXiangceList(MyApplication.user);
						}
					} else {
						Toast.makeText(Activity_XiangCe.this, response, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	
	

	
	
    /**
     * Opens the picker for a single image, with a 1:1 crop and compression. The result comes back
     * to onActivityResult with request code PictureConfig.CHOOSE_REQUEST.
     */
    public void openPic() {
        // maxSelectNum and minSelectNum of 1 with SINGLE mode mean each pick yields one image, so
        // selectPic names the target of exactly that image.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)//每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例
                .cropCompressQuality(100)// 裁剪压缩质量 int
                .minimumCompressSize(10)// 小于10kb的图片不压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .recordVideoSecond(15)//录制视频秒数 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

	
	
    /**
     * 预览图片
     */
    public void clickImg(int postion, List<String> list) {
		// The preview gets its start index and image list through arguments; the list is cast to
		// ArrayList, so callers must pass an ArrayList instance, as the avatar listeners do.
		Bundle bundle = new Bundle();
		List<String> listnew = new ArrayList<>();
		bundle.putInt("currentPostion", postion);
		bundle.putStringArrayList("imageData", (ArrayList<String>) list);
		PhotoDialog photoDialog = new PhotoDialog();
		photoDialog.setArguments(bundle);
		// getSupportFragmentManager is available because the class extends FragmentActivity.
		photoDialog.show(getSupportFragmentManager(), "");
	}
	
    /**
     * Only calls super; the avatars and grid are redrawn in onCreate and in the upload and delete
     * callbacks, not when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

 
	
	

}
