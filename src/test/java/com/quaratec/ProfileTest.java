/*
 * Tests the screen that shows another member's profile, reached by searching her id from the home
 * tab and clicking her result row. The first test prepares 赵婷's account, topping it up to two
 * album pictures and one video and remembering the video path. It then registers a new man and
 * checks her fields, which slots are shown, the VIP prompts that lead to the pay screen, following
 * and the detail card. After the paid stub and a new login it checks that the follow returns, the
 * album pager opens and the video player starts. Follow state is read from
 * MyApplication.guanZhu_main through followed; the second test checks what a freshly registered,
 * unapproved account is refused.
 */
package com.quaratec;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureVideoPlayActivity;
import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.quaratec.AlbumVideoTest.*;
import static com.quaratec.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Another member's profile, opened from search, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final int ZHAO_TING = 1011;

    /**
     * A new man sees 赵婷's pictures, video, tags and detail card; album and video ask for VIP,
     * bought on the pay screen; he follows her; once paid and logged in again, the follow comes back
     * from the server, the album opens and the video plays; then he unfollows.
     */
    @Test
    public void profileShowsHerAndOpensAlbumAndVideoForVip() throws Exception {
        MainActivity main = login("13900000005", "123456"); // 赵婷 keeps two album pictures and a video
        Activity_XiangCe album = fromMyTab(main, R.id.xiangce_ly, Activity_XiangCe.class);
        while (MyApplication.user.getSbowXiangceList().size() < 2) pickPicture(album, R.id.xiangce_add);
        Activity_Avi videos = fromMyTab(main, R.id.shipin_ly, Activity_Avi.class);
        while (MyApplication.user.getSbowAviList().isEmpty()) pickVideo(videos);
        // Kept so the path handed to the video player at the end can be compared with her first
        // video.
        List<String> herVideos = MyApplication.user.getSbowAviList();

        String phone = register(false);
        main = login(phone, "123456");
        // The new user's id is needed later to mark his orders paid.
        int me = MyApplication.user.getId();
        InfoActivity info = openProfile(main, ZHAO_TING, "赵婷");
        assertEquals("♀28岁", text(info, R.id.age));
        assertEquals("运动", text(info, R.id.qianming_1));
        assertEquals("健身", text(info, R.id.qianming_2));
        // Two tags leave the third tag slot gone; two pictures show the second slot and keep the
        // third invisible; one video leaves the second video slot gone.
        assertEquals(View.GONE, info.findViewById(R.id.qianming_3).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.xiangce_2).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.xiangce_3).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.shipin_b_1).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.shipin_b_2).getVisibility());

        click(info, R.id.shipin_z_1);
        assertEquals("只有成为VIP之后才能免费查看！", message(latestDialog()));
        click(info, R.id.xiangce_2);
        assertEquals("只有成为VIP之后才能免费查看！", message(latestDialog()));
        // The prompt's OK leads to the pay screen with the VIP option already selected.
        click(latestDialog().findViewById(R.id.dialog_ok));
        PayActivity pay = waitForActivity(PayActivity.class);
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_vip)).isChecked());
        // The order is only submitted here; it is paid later through the server stub.
        expectToast(pay, R.id.vip_buttom, "计费申请提交成功！");

        click(info, R.id.info_guanzhu);
        // The button text changes at once, while the follow list fills asynchronously, hence the
        // wait.
        assertEquals("已关注", text(info, R.id.info_guanzhu));
        waitFor("followed", () -> followed(ZHAO_TING));
        click(info, R.id.xinxi);
        InfoGerenxinxiActivity card = waitForActivity(InfoGerenxinxiActivity.class);
        assertEquals("女", text(card, R.id.sex));
        assertEquals("离异", text(card, R.id.merray));
        assertEquals("魔羯座", text(card, R.id.xingzuo));

        server("/stub/paid.jsp?u_id=" + me);
        // Emptying the local follow list means the wait after login passes only when the list is
        // loaded again from the server.
        MyApplication.guanZhu_main.clear();
        main = login(phone, "123456");
        waitFor("the follow list from the server", () -> followed(ZHAO_TING));
        info = openProfile(main, ZHAO_TING, "赵婷");
        assertEquals("已关注", text(info, R.id.info_guanzhu));
        click(info, R.id.xiangce_2);
        // Clicking the second picture opens the photo dialog's pager on that picture, index 1
        // counting from 0.
        assertEquals(1, ((ViewPager) photoDialog(info).getView()).getCurrentItem());
        selectorGuard();
        click(info, R.id.shipin_z_1);
        // The player is checked through the intent recorded as started, its class and its
        // videoPath extra.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(herVideos.get(0), play.getStringExtra("videoPath"));

        click(info, R.id.info_guanzhu);
        assertEquals("关注", text(info, R.id.info_guanzhu));
        waitFor("unfollowed", () -> !followed(ZHAO_TING));
    }

    /** Chat, video and follow refuse her own profile; chat and video refuse a woman not yet approved. */
    @Test
    public void chatAndCallRefuseOneselfAndUnapproved() {
        MainActivity main = login(register(true), "123456");
        // A newly registered account has status 0, the not-yet-approved state the refusals below
        // depend on.
        assertEquals(0, MyApplication.user.getStatus());
        InfoActivity self = openProfile(main, MyApplication.user.getId(), MyApplication.user.getNickname());
        expectToast(self, R.id.info_msg, "不能和自己进行聊天");
        expectToast(self, R.id.info_avi, "不能和自己进行视频");
        expectToast(self, R.id.info_guanzhu, "不能加自己关注");
        InfoActivity her = openProfile(main, ZHAO_TING, "赵婷");
        // The same unapproved account is refused chat and video with 赵婷; following her is not
        // checked here.
        expectToast(her, R.id.info_msg, "审核未通过，不能私聊");
        expectToast(her, R.id.info_avi, "审核未通过，不能视频");
    }


    private static boolean followed(int id) {
        // Linear scan of the shared follow list by member id.
        for (User u : MyApplication.guanZhu_main) if (u.getId() == id) return true;
        return false;
    }

    /** Searches the id from the home tab and opens the found member's profile. */
    static InfoActivity openProfile(MainActivity main, int id, String nickname) {
        click(main, R.id.home_search);
        SearchActivity search = waitForActivity(SearchActivity.class);
        type(search, R.id.content_edittiext, "" + id);
        click(search, R.id.search_btn);
        ViewGroup rows = search.findViewById(R.id.list_loop);
        waitFor("search result", () -> rows.getChildCount() > 0);
        // Several results may appear; the row whose nickname matches is opened by clicking its
        // background view.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (nickname.equals(((TextView) rows.getChildAt(i).findViewById(R.id.guanzhu_nickname)).getText().toString())) {
                click(rows.getChildAt(i).findViewById(R.id.guanzhu_backgound));
                return waitForActivity(InfoActivity.class);
            }
        }
        // No row with that nickname fails the test.
        throw new AssertionError(nickname + " not found");
    }


    static String message(Dialog dialog) {
        // Returns null when there is no dialog or it has no message view, so callers compare
        // without a NullPointerException.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }
}
