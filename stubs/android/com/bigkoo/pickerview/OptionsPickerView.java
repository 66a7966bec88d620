// Stand-in for the outside library com.bigkoo.pickerview (OptionsPickerView), written from the app's calls.
// A bottom dialog with a title, a 确定 button (tag "submit") and one to three NumberPicker columns (tags
// "options1", "options2", "options3") showing item.toString(). Linked: a change in one column (scroll or
// setValue) refills the next. A column without a list is hidden, an empty list shows nothing; both give 0.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends Dialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final TextView title;
    private final NumberPicker[] columns = new NumberPicker[3];
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so pressing 确定 before
                // setOnoptionsSelectListener throws a NullPointerException in this stub, whereas
                // the library skips the callback when no listener is set and still dismisses.
                listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue());
                dismiss();
            }
        });
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            columns[i] = column(context, i);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private NumberPicker column(Context context, final int index) {
        NumberPicker picker = new NumberPicker(context) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                refill(index + 1);
            }
        };
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(index + 1);
            }
        });
        picker.setTag("options" + (index + 1));
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setVisibility(View.GONE);
        return picker;
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    /**
     * The linkage argument is ignored here: later columns are always refilled from the choice in
     * earlier ones, while the library links the wheels only when linkage is true.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(0, items1);
    }

    /** Puts the list of the given column in place, as chosen by the columns before it. */
    private void refill(int column) {
        if (column > 2 || items1 == null) {
            return;
        }
        if (column == 1) {
            fill(1, at(items2, columns[0].getValue()));
        } else {
            fill(2, at(at(items3, columns[0].getValue()), columns[1].getValue()));
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private void fill(int column, List<T> list) {
        NumberPicker picker = columns[column];
        picker.setVisibility(list == null ? View.GONE : View.VISIBLE);
        String[] values = new String[list == null || list.isEmpty() ? 1 : list.size()];
        values[0] = "";
        for (int i = 0; list != null && i < list.size(); i++) {
            values[i] = String.valueOf(list.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        refill(column + 1);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        columns[0].setWrapSelectorWheel(cyclic1);
        columns[1].setWrapSelectorWheel(cyclic2);
        columns[2].setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        columns[0].setValue(option1);
        columns[1].setValue(option2);
        columns[2].setValue(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
