/*
 * Plays a two-stage gift effect and then closes itself. onCreate reads a gift id and an optional
 * caption from the launching Intent, looks the gift up in MyApplication.GiftMap and shows its
 * picture, and img starts the gift_animation on that picture. When that animation ends, the
 * picture is hidden and SVGA plays an SVGA file, then schedules finishwind on the main-thread
 * Handler after the gift's time. If the gift is missing at either lookup, the screen closes at
 * once.
 */
package com.quaratec.anim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.quaratec.R;
import com.quaratec.bean.GiftBean;
import com.quaratec.comm.MyApplication;

public class AnimActivity extends Activity  {
    private Animation animation;
    private SVGAImageView svgaImage;
    private ImageView imageView;
    private TextView tips;
    private GiftBean gb;
    /**
     * Delay in milliseconds from starting the SVGA effect to closing; onCreate overwrites it with
     * the gift's time before any animation starts.
     */
    private long bofang_time = 3000;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.anim);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();
        String gift_id = intent.getStringExtra("gift_id");
        String showtext = intent.getStringExtra("showtext");
        tips=(TextView)this.findViewById(R.id.tips);
        // An absent or empty caption leaves the layout's own text in place.
        if(showtext!=null&&showtext.length()>0){
            tips.setText(showtext);
        }
        svgaImage=(SVGAImageView)this.findViewById(R.id.svgaImage);
        imageView =(ImageView)this.findViewById(R.id.gift_img);
        // This local gb hides the field, which is filled only later when img repeats the lookup.
        GiftBean gb=  MyApplication.GiftMap.get(gift_id);;
        if (gb == null) {
            finishwind();
            return;
        }
        Glide.with(this)
             .load(gb.getShowImg())
             .placeholder(R.drawable.loading)
             .error(R.drawable.error)
             .into(imageView);
        // The gift time is used as milliseconds, so a time of 5000 closes the screen five seconds
        // after the SVGA effect starts.
        bofang_time=gb.getTime();
        imageView.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this,R.anim.gift_animation);
        // The listener is attached before img starts the animation, because the SVGA stage is
        // chained from onAnimationEnd.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
                SVGA();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img(gift_id,showtext);
    }



    public void img(String gif_id, String showtext){

        gb= MyApplication.GiftMap.get(gif_id);
        System.out.println("动画播放00000");

        // The picture animation starts only if the id still resolves; otherwise the screen closes
        // without any effect.
        if (gb != null) {
            System.out.println("动画播放");
            imageView.startAnimation(animation);
        }else{
            finishwind();

        }
    }


    public void SVGA() {
        System.out.println("动画播放svga");
        // Every gift plays the same asset, mmd.svga; only the close delay depends on the gift.
        SvgaUtils svgaUtils =new SvgaUtils(this,svgaImage);
        svgaUtils. initAnimator();
        svgaUtils. startAnimator("mmd.svga");
        // The close timer starts when SVGA playback is started, not when playback ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishwind();
            }
        }, bofang_time);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending close task would otherwise keep this screen and finish it after it is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void finishwind(){
        this.finish();
        // Passing 0, 0 suppresses the exit transition, so the screen disappears immediately.
        overridePendingTransition(0, 0);
    }
}
