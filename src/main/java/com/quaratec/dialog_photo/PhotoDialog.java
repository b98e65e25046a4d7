/*
 * Shows a list of image URLs full screen in a ViewPager built in code: each page is a fresh
 * ImageView filled by Glide, added on instantiate and removed on destroy, and the pager opens at
 * currentPostion.
 */
package com.quaratec.dialog_photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全屏看图：参数 imageData（图片网址列表）和 currentPostion（先显示第几张），左右滑动翻页
 */
public class PhotoDialog extends DialogFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the full-screen black theme applies when the dialog is built.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Arguments must be set and hold this list, as getCount reads its size.
		final List<String> imageData = getArguments().getStringArrayList("imageData");
		ViewPager viewPager = new ViewPager(inflater.getContext());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageData.size();
			}

			@Override
			public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
				// The page object is the ImageView itself, so identity is enough.
				return view == object;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				// Bound to the fragment, so loads follow its lifecycle.
				Glide.with(PhotoDialog.this).load(imageData.get(position)).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(getArguments().getInt("currentPostion"));
		return viewPager;
	}
}
