/*
 * Logs in as a woman, opens her beauty screen from the settings of the "my" tab, and changes the
 * switch and four sliders. It then checks that each change reaches the RTC engine shared through
 * MyApplication.openDuoApplication before any save. After saving, it clears the engine's beauty
 * state, logs in again and reopens the screen. The assertions then show that both the engine
 * options and the slider positions come back from the saved profile.
 */
package com.quaratec;

import android.widget.SeekBar;

import com.quaratec.comm.MyApplication;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaratec.AppDriver.click;
import static com.quaratec.AppDriver.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    /** A woman's beauty switch and sliders reach the RTC engine at once, are saved, and come back after re-login. */
    @Test
    public void beautySettingsApplyAtOnceAndSurviveReLogin() {
        Activity_Beauty beauty = openBeauty();
        // 与上次保存的值不同，重复运行也能看出变化
        boolean on = MyApplication.user.getIfbeauty() == 0;
        // (x + 1) % 3 steps through 0, 1 and 2, so the new level never equals a saved level in
        // that range; for example, a saved 2 becomes 0.
        int mingan = (MyApplication.user.getMingan() + 1) % 3;
        // The test flips between two values so that the new value always differs from the current
        // one; for example, a slider at 30 moves to 60 and any other position moves to 30.
        int lightening = progress(beauty, R.id.seekBar_1) == 30 ? 60 : 30;
        int smoothness = progress(beauty, R.id.seekBar_2) == 40 ? 80 : 40;
        int redness = progress(beauty, R.id.seekBar_3) == 20 ? 50 : 20;

        click(beauty, R.id.ifopen);
        // The switch takes effect on the engine at once, before the save button is pressed.
        assertEquals(on, rtc().isBeautyEnabled());
        seek(beauty, R.id.seekBar_0, mingan);
        seek(beauty, R.id.seekBar_1, lightening);
        seek(beauty, R.id.seekBar_2, smoothness);
        seek(beauty, R.id.seekBar_3, redness);
        assertOptions(on, mingan, lightening, smoothness, redness);

        click(beauty, R.id.save_buttom);
        AppDriver.waitFor("save", () -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the engine here means the later assertions can only pass if re-login and
        // reopening restore the options from the saved profile.
        rtc().setBeautyEffectOptions(false, null);
        beauty = openBeauty();
        assertOptions(on, mingan, lightening, smoothness, redness);
        assertEquals(mingan, progress(beauty, R.id.seekBar_0));
        assertEquals(lightening, progress(beauty, R.id.seekBar_1));
        assertEquals(smoothness, progress(beauty, R.id.seekBar_2));
        assertEquals(redness, progress(beauty, R.id.seekBar_3));
    }

    /** Logs in as the approved woman 1009 and opens beauty from the settings of the "my" tab. */
    private static Activity_Beauty openBeauty() {
        MainActivity main = AppDriver.login("13900000003", "123456");
        // AppDriver.run lets the RadioGroup listener switch pages before set_ly is looked up.
        main.findViewById(R.id.rb_my).performClick(); // 单选按钮：由 RadioGroup 的监听切换页面
        AppDriver.run(300);
        Activity_Set set = open(click(main, R.id.set_ly), Activity_Set.class);
        return open(click(set, R.id.beauty_ly), Activity_Beauty.class);
    }

    private static RtcEngine rtc() {
        return MyApplication.openDuoApplication.rtcEngine();
    }

    private static int progress(Activity_Beauty beauty, int id) {
        return ((SeekBar) beauty.findViewById(id)).getProgress();
    }

    private static void seek(Activity_Beauty beauty, int id, int progress) {
        ((SeekBar) beauty.findViewById(id)).setProgress(progress);
    }

    private static void assertOptions(boolean on, int mingan, int lightening, int smoothness, int redness) {
        BeautyOptions o = rtc().getBeautyOptions();
        assertEquals(on, rtc().isBeautyEnabled());
        assertEquals(mingan, o.lighteningContrastLevel);
        // Slider progress maps to a fraction of 100, so 30 is expected as 0.3; the delta absorbs
        // float rounding.
        assertEquals(lightening / 100f, o.lighteningLevel, 0.001);
        assertEquals(smoothness / 100f, o.smoothnessLevel, 0.001);
        assertEquals(redness / 100f, o.rednessLevel, 0.001);
    }
}
