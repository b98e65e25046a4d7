/*
 * Makes and saves video thumbnails: createVideoThumbnail grabs a frame and crops it, saveBitmap
 * writes a bitmap as JPEG; both report failure by returning null or false instead of throwing.
 */
package com.quaratec.comm.GlideTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频缩略图
 */
public class Avi {

	/**
	 * 取视频的一帧，缩放裁剪成 width×height；取不到返回 null
	 */
	public static Bitmap createVideoThumbnail(Context context, String path, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap bitmap = retriever.getFrameAtTime();
			retriever.release();
			// extractThumbnail scales and centre-crops to exactly width by height.
			return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 存成 JPEG，成功返回 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null)
			return false;
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Quality 90; the result is compress's own, and an IO error opening or closing the
			// file gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
