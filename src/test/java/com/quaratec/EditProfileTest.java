/*
 * Robolectric tests for editing the profile of user 1003, each screen reached from the my tab and
 * checked again after saving. The first test edits the nickname (after two refusals), the
 * signature and eight picker rows, saves, then reopens the screen to read back what the server
 * returned. The second clears his saved tags, chooses four spaced five apart, has a fifth refused,
 * and compares them with his profile. A random nickname and a tag group chosen from the previous
 * run's make each run change something on a server that keeps earlier runs' data.
 */
package com.quaratec;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.quaratec.comm.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static com.quaratec.AlbumVideoTest.fromMyTab;
import static com.quaratec.AppDriver.*;
import static com.quaratec.ProfileTest.*;
import static org.junit.Assert.*;

/** Editing 王磊's (1003) profile and tags, from the my tab, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * LABELS and ROWS are parallel: the picker opened by ROWS[i] shows its choice in LABELS[i], so
     * both must keep the same order and length.
     */
    private static final int[] LABELS = {R.id.age_n, R.id.shengao_n, R.id.tizhong_n, R.id.shouru_n, R.id.merray_n, R.id.xueli_n, R.id.zhiye_n, R.id.xingzuo_n};
    private static final int[] ROWS = {R.id.age_ly, R.id.shengao_ly, R.id.tizhong_ly, R.id.shouru_ly, R.id.merray_ly, R.id.xueli_ly, R.id.zhiye_ly, R.id.xingzuo_ly};

    /**
     * The nickname dialog refuses an empty and a taken nickname and takes a free one, the
     * signature dialog, each of the eight pickers moved one step on; saved, and shown again from the
     * server's answer.
     */
    @Test
    public void editNicknameSignatureAndPickersThenSave() {
        MainActivity main = login("13800000003", "123456");
        Activity_Xinxi xinxi = fromMyTab(main, R.id.xinxi_ly, Activity_Xinxi.class);
        // The suffix lies in 1000..9999; before is kept to prove the refused answers leave the
        // label alone.
        String before = text(xinxi, R.id.nickname_n), nickname = "王磊" + (1000 + new Random().nextInt(9000)), des = "签名" + nickname;
        click(xinxi, R.id.nickname_ly);
        Dialog dialog = latestDialog();
        // An empty nickname and one another user holds ("赵婷") are both refused with a toast.
        answer(dialog, "", "昵称不能为空");
        answer(dialog, "赵婷", "该昵称已被使用");
        // The refusals keep the same dialog open, so it is reused for the accepted nickname.
        assertTrue(dialog.isShowing());
        assertEquals(before, text(xinxi, R.id.nickname_n));
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(nickname);
        click(dialog.findViewById(R.id.dialog_ok));
        // The dialog closing is the sign the nickname was accepted.
        waitFor("nickname taken", () -> !dialog.isShowing());
        assertEquals(nickname, text(xinxi, R.id.nickname_n));
        click(xinxi, R.id.des_ly);
        ((EditText) latestDialog().findViewById(R.id.dialog_edit)).setText(des);
        click(latestDialog().findViewById(R.id.dialog_ok));
        assertEquals(des, text(xinxi, R.id.des_n));

        String[] picked = new String[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) {
            click(xinxi, ROWS[i]);
            NumberPicker picker = find(latestDialog().getWindow().getDecorView(), NumberPicker.class, null);
            // Steps one value on and wraps from the maximum back to 0, e.g. value 5 of max 5
            // becomes 0, so the value changes whenever the picker has more than one entry.
            picker.setValue((picker.getValue() + 1) % (picker.getMaxValue() + 1));
            // The displayed string at the new index is what the row's label must then show.
            picked[i] = picker.getDisplayedValues()[picker.getValue()];
            // The picker dialog's confirm button is found by its text.
            click(find(latestDialog().getWindow().getDecorView(), Button.class, "确定"));
            assertEquals(picked[i], text(xinxi, LABELS[i]));
        }
        expectToast(xinxi, R.id.save_buttom, "保存完成");
        assertTrue(xinxi.isFinishing());

        // Reopened, the screen must show the values the server saved.
        xinxi = fromMyTab(main, R.id.xinxi_ly, Activity_Xinxi.class);
        assertEquals(nickname, text(xinxi, R.id.nickname_n));
        assertEquals(des, text(xinxi, R.id.des_n));
        for (int i = 0; i < LABELS.length; i++) assertEquals(picked[i], text(xinxi, LABELS[i]));
    }

    /** Four of the twenty tags chosen (the saved ones cleared first), a fifth refused, saved, shown on his profile. */
    @Test
    public void tagsFourChosenFifthRefusedShownOnProfile() {
        MainActivity main = login("13800000003", "123456");
        Activity_Qianming tags = fromMyTab(main, R.id.biaoqian_ly, Activity_Qianming.class);
        // next starts the group chosen this run; chosenBefore counts the saved tags cleared.
        int next = 1, chosenBefore = 0;
        for (int i = 1; i <= 20; i++) {
            // A chosen tag view carries "true" as its tag keyed by its own id; clicking it clears
            // the choice.
            if ("true".equals(tags.findViewById(tag(tags, i)).getTag(tag(tags, i)))) {
                // From the lowest saved tag i the next group starts at i % 5 + 1: saved 3, 8, 13,
                // 18 gives 4; saved from 5 gives 1.
                if (chosenBefore++ == 0) next = i % 5 + 1; // another four than last time
                click(tags, tag(tags, i));
            }
        }
        Set<String> chosen = new HashSet<>();
        // Four tags: next, next + 5, next + 10, next + 15, all within 20 because next is at most
        // 5.
        for (int i = next; i <= 20; i += 5) {
            click(tags, tag(tags, i));
            chosen.add(text(tags, tag(tags, i)));
        }
        // next % 20 + 1 is next + 1, never in the chosen group (its members differ by 5); e.g.
        // next 4 tries tag 5.
        expectToast(tags, tag(tags, next % 20 + 1), "最多选取四个标签！");
        expectToast(tags, R.id.save_buttom, "保存完成");

        InfoActivity profile = openProfile(main, 1003, MyApplication.user.getNickname());
        Set<String> shown = new HashSet<>();
        // Compared as sets: the order on the profile is not checked.
        for (int id : new int[]{R.id.qianming_1, R.id.qianming_2, R.id.qianming_3, R.id.qianming_4}) shown.add(text(profile, id));
        assertEquals(chosen, shown);
    }


    /**
     * Resolves the ids qm_1 to qm_20 by name at run time.
     */
    private static int tag(Activity tags, int n) {
        return tags.getResources().getIdentifier("qm_" + n, "id", tags.getPackageName());
    }

    /** Types into the nickname dialog, presses OK and waits for the refusal's toast. */
    private static void answer(Dialog dialog, String nickname, String toast) {
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(nickname);
        // Cleared so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(dialog.findViewById(R.id.dialog_ok));
        waitFor("toast " + toast, () -> ShadowToast.showedToast(toast));
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A text match casts to Button, so callers pass a text only when looking for buttons; the
        // walk is depth-first in child order and returns the first match.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
