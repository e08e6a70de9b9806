/*
 * setAdapter rebuilds the children and the imageViews list together, so a child's index is its
 * list index and the index its click reports. Cells are square, sized from the width minus padding
 * and 4dp gaps, and onMeasure and onLayout share that arithmetic through cellSize.
 */
package com.prinelin.pengpeng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: 由adapter提供最多9张图片, 每行3张
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int gap;
    private final List<ImageView> imageViews = new ArrayList<>();
    private OnImageClickListener onImageClickListener;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(GridAdapter<?> adapter) {
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        // Snapshot of the old views, so they can still be offered as convertView after the list is
        // cleared.
        List<ImageView> old = new ArrayList<>(imageViews);
        imageViews.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // 复用之前的ImageView
            final ImageView view = (ImageView) adapter.getView(i, i < old.size() ? old.get(i) : null);
            // The listener field is read at click time, so a listener set after setAdapter still
            // applies.
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(index, v);
                    }
                }
            });
            imageViews.add(view);
            addView(view);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    private int cellSize(int width) {
        // Example: width 300, padding 10 per side and gap 8 at density 2 give (300 − 20 − 16) / 3
        // = 88.
        return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows come from a ceiling division, so 4 children give 2; gaps sit only between rows, so
        // 2 rows of 88 at gap 8 give 184, and no children give just the padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Column is i % 3 and row is i / 3, so child 4 sits at column 1, row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface GridAdapter<T> {
        int getCount();

        View getView(int position, View convertView);
    }

    public interface OnImageClickListener {
        void onImageClick(int index, View view);
    }
}
