/*
 * Plays an asset animation on one SVGAImageView: initAnimator creates the parser, then each
 * startAnimator decodes the named asset and, on success, hands the result to the view and starts
 * it.
 */
package com.quaratec.anim;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 在 SVGAImageView 上播放 assets 里的 svga 动画
 */
public class SvgaUtils {

	private Context context;
	private SVGAImageView svgaImage;
	private SVGAParser parser;

	public SvgaUtils(Context context, SVGAImageView svgaImage) {
		this.context = context;
		this.svgaImage = svgaImage;
	}

	// 初始化解析器
	public void initAnimator() {
		// Must run before startAnimator, which uses parser without a null check.
		parser = new SVGAParser(context);
	}

	// 解析 assets 里的文件并播放
	public void startAnimator(String assetName) {
		parser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(SVGAVideoEntity videoItem) {
				svgaImage.setVideoItem(videoItem);
				svgaImage.startAnimation();
			}

			@Override
			public void onError() {
				System.out.println("svga解析失败：" + assetName);
			}
		});
	}
}
