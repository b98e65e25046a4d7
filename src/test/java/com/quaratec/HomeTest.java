package com.quaratec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.agora.EngineEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.Consumer;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import static com.quaratec.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The man 1002's home tab (lists, paging, greeting, search, rankings), his follows and her followers, the daily greeting. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void listsPageToTheEndAndRowsOpenProfiles() {
        MainActivity main = login("13800000002", "123456");
        RecyclerView list = main.findViewById(R.id.home_list);
        waitFor("the hot list", () -> list.getAdapter().getItemCount() > 1);
        // The banner row (ifActivity in the index answer) leads the hot list and opens the activity page.
        View banner = row(list, 0);
        assertNull(banner.findViewById(R.id.FrameLayout_remen_ly));
        assertEquals("activity", opens(banner.findViewById(R.id.FrameLayout_remen_backgound), Activity_Agree.class).getIntent().getStringExtra("type"));
        // A row view that showed the banner, reused for a woman, shows her profile overlay again.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        bind(list, h, 0);
        assertNotNull(bind(list, h, 1).findViewById(R.id.FrameLayout_remen_ly));
        // The seed holds 11 women with status 1 (1012 waits for her check): 10 + 1, then no more.
        assertEquals(1 + 11, pageToEnd(list));
        View row = row(list, 1);
        String name = text(row, R.id.remen_nickname);
        assertEquals(name, text(opens(row.findViewById(R.id.FrameLayout_remen_backgound), InfoActivity.class), R.id.nickname));

        // Nearby (two women a row) and new hold every woman not banned, 1012 too: more than a page.
        tab(main, R.id.rb_home_fujin);
        assertTrue(pageToEnd(list) > 5);
        tab(main, R.id.rb_home_xinren);
        assertTrue(pageToEnd(list) > 10);
        row = row(list, 0);
        assertEquals(text(row, R.id.xinren_nickname), text(opens(row.findViewById(R.id.FrameLayout_xinren_backgound), InfoActivity.class), R.id.nickname));
    }

    @Test
    public void greetingReachesHerAndStaysGreetedAfterARestart() throws Exception {
        List<RtmMessage> inbox = new ArrayList<>();
        woman("00001008", inbox::add);
        woman("00001010", inbox::add); // 王佳怡, below
        MainActivity main = login("13800000002", "123456");
        View hi = hiButton(main, 1008);
        assertEquals("打招呼", ((TextView) hi).getText().toString());
        click(hi);
        assertEquals("已打招呼", ((TextView) hi).getText().toString());
        waitFor("her greeting", () -> inbox.size() == 1);
        assertEquals(MyApplication.Man_Hi_Str, inbox.get(0).getText());
        hi.performClick(); // tapped again: no second greeting (checked below)
        // A row view reused from her row for 王佳怡 offers the greeting; reused back for her, a tap greets no one.
        RecyclerView list = main.findViewById(R.id.home_list);
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        bind(list, h, at(1008));
        assertEquals("打招呼", text(bind(list, h, at(1010)), R.id.remen_hi));
        bind(list, h, at(1008)).findViewById(R.id.remen_hi).performClick();

        MyApplication.Hi_UserMap.clear(); // a restart loses what the process held
        hi = hiButton(login("13800000002", "123456"), 1008);
        assertEquals("已打招呼", ((TextView) hi).getText().toString());
        hi.performClick();
        run(500);
        assertEquals("no second greeting", 1, inbox.size());
    }

    @Test
    public void searchByNicknameOrIdOpensTheProfile() {
        SearchActivity search = opens(login("13800000002", "123456").findViewById(R.id.home_search), SearchActivity.class);
        click(search, R.id.search_btn);
        assertEquals("搜索内容必须输入！", ShadowToast.getTextOfLatestToast());
        LinearLayout rows = search.findViewById(R.id.list_loop);
        for (String[] s : new String[][]{{"苏梦", "苏梦"}, {"1010", "王佳怡"}}) {
            View before = rows.getChildAt(0);
            type(search, R.id.content_edittiext, s[0]);
            click(search, R.id.search_btn);
            waitFor("the result", () -> rows.getChildCount() > 0 && rows.getChildAt(0) != before);
            View row = rows.getChildAt(0);
            assertEquals(s[1], text(row, R.id.guanzhu_nickname));
            assertEquals(s[1], text(opens(row.findViewById(R.id.guanzhu_backgound), InfoActivity.class), R.id.nickname));
        }
        assertEquals("the second search shows its own row alone", 1, rows.getChildCount());
        type(search, R.id.content_edittiext, "查无此人" + System.nanoTime());
        click(search, R.id.search_btn);
        waitFor("nothing found", () -> search.findViewById(R.id.search_err).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.scollView).getVisibility());
    }

    @Test
    public void aMessageHePaysForRanksHimAndHer() {
        MainActivity main = login("13800000002", "123456");
        int[] before = ranks(main);
        // He buys the smallest package (60 diamonds) and the billing service confirms it.
        tab(main, R.id.rb_my);
        PayActivity pay = opens(main.findViewById(R.id.pay_add_diamond), PayActivity.class);
        click(pay, R.id.diamond_ly_1);
        click(pay, R.id.pay_buttom);
        waitFor("the order", () -> "计费申请提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        server("/stub/paid.jsp?u_id=1002");
        pay.finish();
        // A message to 苏梦 costs him 20 diamonds (Msg_Koufei).
        tab(main, R.id.rb_home);
        MessageActivity chat = opens(search(main, "1008").findViewById(R.id.info_msg), MessageActivity.class);
        int cost = MyApplication.user.getCost();
        type(chat, R.id.message_edittiext, "你好");
        click(chat, R.id.selection_chat_btn);
        waitFor("the charge", () -> MyApplication.user.getCost() == cost - 20);

        int[] after = ranks(login("13800000002", "123456"));
        for (int i = 0; i < 4; i++) assertEquals(before[i] + 20, after[i]);
    }

    @Test
    public void heFollowsHerAndSheFindsHimAmongHerFollowers() {
        MainActivity main = login("13800000002", "123456");
        tab(main, R.id.rb_home_guanzhu);
        RecyclerView followed = main.findViewById(R.id.guanzhu_list);
        InfoActivity info = search(main, "1010");
        if (text(info, R.id.info_guanzhu).equals("关注")) click(info, R.id.info_guanzhu); // each run leaves her followed
        waitFor("her row", () -> rowOf(followed, "王佳怡") != null);
        // Her row opens her profile; unfollowed there, she leaves the tab, followed again she comes back.
        info = opens(rowOf(followed, "王佳怡").findViewById(R.id.guanzhu_backgound), InfoActivity.class);
        assertEquals("已关注", text(info, R.id.info_guanzhu));
        click(info, R.id.info_guanzhu);
        assertEquals("关注", text(info, R.id.info_guanzhu));
        waitFor("her row gone", () -> rowOf(followed, "王佳怡") == null);
        click(info, R.id.info_guanzhu);
        waitFor("her row back", () -> rowOf(followed, "王佳怡") != null);

        MainActivity hers = login("13900000004", "123456");
        tab(hers, R.id.rb_my);
        RecyclerView fans = opens(hers.findViewById(R.id.guanzhu_ly), Activity_GuanzhuWo.class).findViewById(R.id.guanzhu_list);
        waitFor("his row", () -> rowOf(fans, "李强") != null);
        View his = rowOf(fans, "李强");
        assertEquals("李强", text(opens(his.findViewById(R.id.guanzhu_backgound), InfoActivity.class), R.id.nickname));
    }

    @Test
    public void theDailyGreetingGreetsThreeRobotWomenOnceADay() throws Exception {
        Map<String, String> got = new HashMap<>();
        for (int id = 1014; id <= 1017; id++) { // the seed's robots: the women with fz_rb
            String peer = "0000" + id;
            woman(peer, m -> got.put(peer, m.getText()));
        }
        login("13800000002", "123456");
        waitFor("the robots", () -> MyApplication.RobotList.size() == 4); // the screen picks among what the home data brought
        Activity_AutoSayHai hai = waitForActivity(Activity_AutoSayHai.class);
        click(hai, R.id.send_btn);
        assertTrue(hai.isFinishing());
        waitFor("three greetings", () -> got.size() == 3);
        for (String text : got.values()) assertEquals(MyApplication.Man_Hi_Str, text);

        login("13800000002", "123456");
        run(500);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals("once a day", Activity_AutoSayHai.class.getName(), i.getComponent().getClassName());
        }
    }

    /** Recreated (say, turned), the main screen keeps one fragment a tab and shows the chosen one alone. */
    @Test
    public void aRecreatedMainScreenShowsTheChosenTabAlone() {
        MainActivity main = login("13800000002", "123456");
        tab(main, R.id.rb_my);
        main.recreate();
        run(500);
        assertNotEquals(main, MyApplication.mainActivity);
        List<String> shown = new ArrayList<>(), kept = new ArrayList<>();
        for (Fragment f : MyApplication.mainActivity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.ly_content) (f.isVisible() ? shown : kept).add(f.getClass().getSimpleName());
        }
        assertEquals("[MyFragment_My]", shown.toString());
        assertEquals("[MyFragment_HomeMain]", kept.toString());
    }

    /** Searches by nickname or id and opens the first row's profile. */
    private static InfoActivity search(MainActivity main, String what) {
        SearchActivity search = opens(main.findViewById(R.id.home_search), SearchActivity.class);
        type(search, R.id.content_edittiext, what);
        click(search, R.id.search_btn);
        LinearLayout rows = search.findViewById(R.id.list_loop);
        waitFor("the result", () -> rows.getChildCount() > 0);
        return opens(rows.getChildAt(0).findViewById(R.id.guanzhu_backgound), InfoActivity.class);
    }

    /** The row a follow list shows for that nickname, null when none (these lists are shorter than the screen). */
    private static View rowOf(RecyclerView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.guanzhu_nickname); // null on the footer
            if (name != null && name.getText().toString().equals(nickname)) return list.getChildAt(i);
        }
        return null;
    }

    /** Wealth of 李强 and charm of 苏梦, day and week, as the ranking screen shows them (0 without a row). */
    private static int[] ranks(MainActivity main) {
        OrderActivity order = opens(main.findViewById(R.id.home_order), OrderActivity.class);
        int[] v = {rank(order, R.id.rb_order_tuhao, R.id.rb_order_tuhao_ri, R.id.tuhao_loop_1, "李强"),
                rank(order, R.id.rb_order_tuhao, R.id.rb_order_tuhao_zhou, R.id.tuhao_loop_2, "李强"),
                rank(order, R.id.rb_order_meili, R.id.rb_order_meili_ri, R.id.meili_loop_1, "苏梦"),
                rank(order, R.id.rb_order_meili, R.id.rb_order_meili_zhou, R.id.meili_loop_2, "苏梦")};
        order.finish();
        return v;
    }

    private static int rank(Activity order, int tab, int period, int loop, String nickname) {
        tab(order, tab);
        tab(order, period);
        LinearLayout rows = order.findViewById(loop);
        assertEquals(View.VISIBLE, rows.getVisibility());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.order_nickname).equals(nickname)) {
                return Integer.parseInt(text(rows.getChildAt(i), R.id.order_value).replaceAll("\\D", ""));
            }
        }
        return 0;
    }

    /** The greeting button on the hot list's row of that user. */
    private static View hiButton(MainActivity main, int id) {
        RecyclerView list = main.findViewById(R.id.home_list);
        waitFor("the hot list", () -> list.getAdapter().getItemCount() > 1);
        return row(list, at(id)).findViewById(R.id.remen_hi);
    }

    /** The hot list's position of that user. */
    private static int at(int id) {
        int at = 0;
        while (MyApplication.main_ReMen.get(at).getId() != id) at++;
        return at;
    }

    /** Binds row view h to the row at position p, as scrolling reuses a row view; returns the view. */
    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, RecyclerView.ViewHolder h, int p) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(h, p);
        return h.itemView;
    }

    /** Checks a tab's radio button (a radio button has no click listener of its own). */
    private static void tab(Activity a, int id) {
        a.findViewById(id).performClick();
        run(300);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A second RTM user in the process; what reaches her goes to received. */
    private static void woman(String id, Consumer<RtmMessage> received) throws Exception {
        RtmClient.createInstance(RuntimeEnvironment.getApplication(), "x", new EngineEventListener() {
            @Override
            public void onMessageReceived(RtmMessage m, String peerId) {
                received.accept(m);
            }
        }).login(null, id, null);
    }

    /**
     * Drags the list up at its end, as a user does, until the footer says there is no more; returns
     * the rows shown. The answer of each page is let in before the app's 500 ms redraw.
     */
    private static int pageToEnd(RecyclerView list) {
        for (int i = 0; i < 10; i++) {
            int rows = list.getAdapter().getItemCount() - 1;
            row(list, rows);
            int page = pages();
            drag(list);
            for (int t = 0; t < 60 && pages() == page; t++) {
                shadowOf(Looper.getMainLooper()).idle(); // the clock stands: only the answer runs
                sleep(50);
            }
            run(600); // the app redraws 500 ms after the drag; its "no more" footer hides 500 ms later
            if (list.getAdapter().getItemCount() - 1 == rows) {
                assertEquals("没有更多数据了", text(row(list, rows), R.id.tips));
                return rows;
            }
        }
        throw new AssertionError("the list never ended");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static int pages() {
        return MyApplication.main_ReMen_Now_Page + MyApplication.main_Fujin_Now_Page + MyApplication.main_Xinren_Now_Page;
    }

    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y / 2, 0));
    }

    /** Clicks v and shows the screen it starts (skipping the daily greeting screen a login starts). */
    private static <T extends Activity> T opens(View v, Class<T> screen) {
        click(v);
        return waitForActivity(screen);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
