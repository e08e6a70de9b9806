/*
 * Builds a dimmed full-screen overlay whose white bottom panel holds a button bar over two
 * NumberPickers. setPickerView must run before show, since the first column's change listener and
 * the 确定 handler both read data. Turning the first column refills the second with that item's
 * children and resets it to 0. 确定 passes the item and child names joined by one space.
 */
package com.yangchangfu.pickview_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for PickView (com.yangchangfu.pickview_lib): a two-column picker shown at the bottom of the
 * activity (added to its decor view). The first column lists the items, the second the children of the
 * chosen item; 确定 reports the two indices and their texts to the OnSelectListener, 取消 or a tap outside closes
 * it. setPickerView(items, style), show(), and the field isShowing.
 */
public class PickView extends FrameLayout {

    public enum Style {
        DOUBLE
    }

    public interface OnSelectListener {
        void OnSelectItemClick(View view, int[] selected, String text);
    }

    public boolean isShowing;
    private final TextView selectedTextView;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<Item> data;
    private OnSelectListener listener;

    public PickView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel);
        selectedTextView = new TextView(context);
        selectedTextView.setGravity(Gravity.CENTER);
        selectedTextView.setVisibility(GONE);
        bar.addView(selectedTextView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = first.getValue();
                int j = second.getValue();
                if (listener != null) {
                    listener.OnSelectItemClick(PickView.this, new int[]{i, j}, data.get(i).name + " " + data.get(i).items.get(j).name);
                }
                dismiss();
            }
        });
        bar.addView(ok);
        panel.addView(bar);
        LinearLayout columns = new LinearLayout(context);
        first = new NumberPicker(context);
        second = new NumberPicker(context);
        columns.addView(first, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        columns.addView(second, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        panel.addView(columns);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(second, data.get(newVal).items);
            }
        });
    }

    public void setPickerView(List<Item> data, Style style) {
        this.data = data;
        fill(first, data);
        fill(second, data.get(0).items);
    }

    public void setShowSelectedTextView(boolean show) {
        selectedTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSelectedTextView(String text) {
        selectedTextView.setText(text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isShowing = true;
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        isShowing = false;
    }

    private static void fill(NumberPicker picker, List<Item> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).name;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }
}
