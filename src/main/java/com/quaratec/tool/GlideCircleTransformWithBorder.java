/*
 * Glide transformation that crops a bitmap to a circle and then strokes a coloured ring just
 * inside its edge. The constructor resolves the width and colour once. Both are part of equals,
 * hashCode and the disk cache key, so images with different borders are cached separately.
 */
package com.quaratec.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 带边框的圆形头像，borderWidth 单位 dp，borderColor 是颜色资源 id（R.color.xxx）
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {

	private static final String ID = "com.quaratec.tool.GlideCircleTransformWithBorder";
	private final float borderWidth;
	private final int borderColor;

	public GlideCircleTransformWithBorder(Context context, int borderWidth, int borderColor) {
		// Converts dp to pixels: 2 dp at a density of 3.0 gives a 6 px stroke.
		this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
		this.borderColor = ContextCompat.getColor(context, borderColor);
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(borderColor);
		float r = Math.min(result.getWidth(), result.getHeight()) / 2f;
		// A stroke is centred on its path, so the radius is pulled in by half the width. On a 100
		// px crop with a 6 px border, r = 50, the circle has radius 47 and the ring covers 44 to
		// 50.
		new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, r - borderWidth / 2, paint);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideCircleTransformWithBorder
				&& ((GlideCircleTransformWithBorder) o).borderWidth == borderWidth
				&& ((GlideCircleTransformWithBorder) o).borderColor == borderColor;
	}

	@Override
	public int hashCode() {
		return (ID + borderWidth + borderColor).hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update((ID + borderWidth + borderColor).getBytes(CHARSET));
	}
}
