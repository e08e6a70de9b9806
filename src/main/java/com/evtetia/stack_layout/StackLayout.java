/*
 * Children are rebuilt from the adapter after each swipe or data change, and the card at
 * topPosition is always added last, so it is the top child. A drag moves that child and passes the
 * drag fraction to every PageTransformer through transform. On release, swipe advances topPosition
 * and rebuilds. The adapter keeps a back reference so that notifyDataSetChanged reaches rebuild.
 */
package com.evtetia.stack_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the StackLayout card-stack library (com.evtetia.stack_layout):
 * shows the adapter's cards as a stack, the top card follows a horizontal drag; dragged past half
 * the width it is swiped away (listener called, next card shows), a shorter drag springs back.
 */
public class StackLayout extends FrameLayout {
    private static final int VISIBLE_COUNT = 3;

    private Adapter adapter;
    private final List<PageTransformer> transformers = new ArrayList<>();
    private OnSwipeListener onSwipeListener;
    /**
     * Adapter index of the top card; every card before it has already been swiped away.
     */
    private int topPosition;
    private float downX;
    private final int touchSlop;

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // The back reference lets Adapter.notifyDataSetChanged rebuild this layout.
        adapter.stackLayout = this;
        topPosition = 0;
        rebuild();
    }

    /** 添加卡片变换 */
    public void addPageTransformer(PageTransformer... pageTransformers) {
        transformers.addAll(Arrays.asList(pageTransformers));
        // Re-applies the resting state so that cards already added get the new transformers at
        // once.
        transform(0);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    // 重新创建可见的卡片, 顶部卡片是最后一个子View
    private void rebuild() {
        removeAllViews();
        // Example: with 5 items and topPosition 3, end is 5, so positions 4 and then 3 are created
        // and position 3 ends up as the last child.
        int end = Math.min(topPosition + VISIBLE_COUNT, adapter.getItemCount());
        for (int position = end - 1; position >= topPosition; position--) {
            // New views are created on every rebuild, always with view type 0.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            // The tag lets swipe recover the adapter position of the top child.
            holder.itemView.setTag(StackLayoutIds.Ids.sl_item_pos, position);
            addView(holder.itemView);
        }
        transform(0);
    }

    // progress: 顶部卡片被拖出的比例(0..1), 后面的卡片随之前移
    private void transform(float progress) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            for (PageTransformer transformer : transformers) {
                // Example with three children and progress 0.4: the stack positions are 1.6, 0.6
                // and -0.4, and the top child gets the negative value.
                transformer.transformPage(getChildAt(i), count - 1 - i - progress);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // 横向拖动由卡片栈处理, 不让外层(如ViewPager)拦截
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(getChildCount() > 0);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Intercepts once horizontal travel from the down point exceeds the touch slop, so
            // taps still reach the cards.
            return getChildCount() > 0 && Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        View top = getChildAt(getChildCount() - 1);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                // The drag fraction is dx over the width, capped at 1; max(1, width) avoids
                // dividing by zero before layout. Example: width 1000 and dx -300 give 0.3.
                transform(Math.min(1f, Math.abs(dx) / Math.max(1, getWidth())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release, so a cancelled drag past half the width still
                // swipes; dx below zero means left.
                if (Math.abs(dx) > getWidth() / 2f) {
                    swipe(top, dx < 0);
                } else {
                    // 回弹
                    top.setTranslationX(0);
                    transform(0);
                }
                break;
        }
        return true;
    }

    private void swipe(View top, boolean left) {
        // Example: with 5 items, swiping position 4 sets topPosition to 5 and reports 0 items
        // left. rebuild then adds no children, and after that onTouchEvent ignores input.
        int position = (Integer) top.getTag(StackLayoutIds.Ids.sl_item_pos);
        topPosition = position + 1;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipe(top, position, left, adapter.getItemCount() - topPosition);
        }
        rebuild();
    }

    /** 适配器 */
    public abstract static class Adapter {
        private StackLayout stackLayout;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        /** 数据改变后刷新卡片 */
        public void notifyDataSetChanged() {
            // Does nothing until setAdapter has linked this adapter. Clamping keeps topPosition
            // within the new item count when the data shrinks.
            if (stackLayout != null) {
                stackLayout.topPosition = Math.min(stackLayout.topPosition, getItemCount());
                stackLayout.rebuild();
            }
        }
    }

    /** 卡片的holder, itemView 为卡片View */
    public static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** 滑走监听: 滑走的View, 其位置, 是否向左, 剩余卡片数 */
    public interface OnSwipeListener {
        void onSwipe(View view, int position, boolean left, int itemsLeft);
    }

    /** 卡片变换: position 为卡片在栈中的位置(0为顶部, 拖动时减去拖出比例) */
    public interface PageTransformer {
        void transformPage(View view, float position);
    }
}
