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
 * Stand-in for the StackLayout card-stack library (obfuscated as com.evtetia.stack_layout):
 * shows the adapter's cards as a stack, the top card follows a horizontal drag; dragged past half
 * the width it is swiped away (listener called, next card shows), a shorter drag springs back.
 */
public class StackLayout extends FrameLayout {
    private static final int VISIBLE_COUNT = 3;

    private a adapter;
    private final List<d> transformers = new ArrayList<>();
    private c onSwipeListener;
    private int topPosition;
    private float downX;
    private final int touchSlop;

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.stackLayout = this;
        topPosition = 0;
        rebuild();
    }

    /** 添加卡片变换 */
    public void a(d... pageTransformers) {
        transformers.addAll(Arrays.asList(pageTransformers));
        transform(0);
    }

    public void setOnSwipeListener(c listener) {
        this.onSwipeListener = listener;
    }

    // 重新创建可见的卡片, 顶部卡片是最后一个子View
    private void rebuild() {
        removeAllViews();
        int end = Math.min(topPosition + VISIBLE_COUNT, adapter.a());
        for (int position = end - 1; position >= topPosition; position--) {
            e holder = adapter.a(this, 0);
            adapter.a(holder, position);
            holder.a_3.setTag(StackLayoutIds.Ids.sl_item_pos, position);
            addView(holder.a_3);
        }
        transform(0);
    }

    // progress: 顶部卡片被拖出的比例(0..1), 后面的卡片随之前移
    private void transform(float progress) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            for (d transformer : transformers) {
                transformer.a(getChildAt(i), count - 1 - i - progress);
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
                transform(Math.min(1f, Math.abs(dx) / Math.max(1, getWidth())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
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
        int position = (Integer) top.getTag(StackLayoutIds.Ids.sl_item_pos);
        topPosition = position + 1;
        if (onSwipeListener != null) {
            onSwipeListener.a(top, position, left, adapter.a() - topPosition);
        }
        rebuild();
    }

    /** 适配器 */
    public abstract static class a {
        private StackLayout stackLayout;

        public abstract e a(ViewGroup parent, int viewType);

        public abstract void a(e holder, int position);

        public abstract int a();

        /** 数据改变后刷新卡片 */
        public void b() {
            if (stackLayout != null) {
                stackLayout.topPosition = Math.min(stackLayout.topPosition, a());
                stackLayout.rebuild();
            }
        }
    }

    /** 卡片的holder, a_3 为卡片View */
    public static class e {
        public View a_3;

        public e(View itemView) {
            this.a_3 = itemView;
        }
    }

    /** 滑走监听: 滑走的View, 其位置, 是否向左, 剩余卡片数 */
    public interface c {
        void a(View view, int position, boolean left, int itemsLeft);
    }

    /** 卡片变换: position 为卡片在栈中的位置(0为顶部, 拖动时减去拖出比例) */
    public interface d {
        void a(View view, float position);
    }
}
