// Stand-in for SVGAPlayer-Android's SVGAImageView (com.opensource.svgaplayer), written from the app's calls:
// an ImageView that shows a coloured block while "playing" and calls back when the time is up.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** 播放 length × loops 毫秒（loops 小于 1 时按 1 次算），结束后清空画面并回调 onFinished() */
    public void startAnimation() {
        stopAnimation();
        setImageDrawable(new ColorDrawable(0xCCFF4081));
        handler.postDelayed(() -> {
            stopAnimation();
            if (callback != null) {
                callback.onFinished();
            }
        }, videoItem.length * Math.max(1, loops));
    }

    public void stopAnimation() {
        handler.removeCallbacksAndMessages(null);
        setImageDrawable(null);
    }
}
