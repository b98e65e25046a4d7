// Stand-in for the WheelView library's ColumnWheelDialog (jsc.kit.wheel.dialog), written from the app's calls:
// a Dialog with a title, one NumberPicker column per non-null item array, and cancel / OK buttons.
package jsc.kit.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import jsc.kit.wheel.base.IWheel;

public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel> extends Dialog {
    private final TextView title;
    private final LinearLayout columns;
    private final Button cancel;
    private final Button ok;
    private IWheel[][] items = new IWheel[5][];
    private NumberPicker[] pickers = new NumberPicker[5];

    public ColumnWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        columns = new LinearLayout(context);
        cancel = new Button(context);
        ok = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(columns);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** callBack 为 null 时只关闭 */
    public void setCancelButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setButton(cancel, text, callBack);
    }

    /** callBack 返回 false 时关闭对话框，返回 true 时保持打开 */
    public void setOKButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setButton(ok, text, callBack);
    }

    private void setButton(Button button, CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callBack == null || !callBack.callBack(v, item(0), item(1), item(2), item(3), item(4))) {
                dismiss();
            }
        });
    }

    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        items = new IWheel[][]{items0, items1, items2, items3, items4};
        pickers = new NumberPicker[5];
        columns.removeAllViews();
        for (int i = 0; i < 5; i++) {
            if (items[i] == null) {
                continue;
            }
            String[] texts = new String[items[i].length];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = items[i][j].getShowText();
            }
            // Each column here is a platform NumberPicker that lists the items' show texts,
            // whereas the library draws its own wheel views.
            pickers[i] = new NumberPicker(getContext());
            pickers[i].setDisplayedValues(texts);
            pickers[i].setMaxValue(texts.length - 1);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** 各列选中的下标，按列顺序 */
    public void setSelected(int... selected) {
        for (int i = 0; i < 5; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(selected[i]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T item(int column) {
        return pickers[column] == null ? null : (T) items[column][pickers[column].getValue()];
    }

    public interface OnClickCallBack<D0, D1, D2, D3, D4> {
        boolean callBack(View v, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }
}
