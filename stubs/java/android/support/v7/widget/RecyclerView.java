/*
 * The library's item animations and touch scrolling are absent, and every item is measured and
 * laid out, not only those that fit in the view.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView: nothing is recycled. setAdapter and
 * Adapter.notifyDataSetChanged create and bind a ViewHolder for every item, and the children
 * are the items' itemViews, in order. They are laid out by the LayoutManager's settings (one
 * column or row for LinearLayoutManager, spanCount columns for GridLayoutManager), each with
 * its margins and the getItemOffsets of every ItemDecoration around it. Content longer than
 * the view is reached with scrollToPosition.
 */
public class RecyclerView extends ViewGroup {

    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int scrollTarget = -1;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decor) {
        itemDecorations.add(decor);
        requestLayout();
    }

    /** 只是性能提示：这里每次都重新测量 */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void scrollToPosition(int position) {
        scrollTarget = position;
        requestLayout();
    }

    /** 为每一项创建并绑定 ViewHolder */
    @SuppressWarnings("unchecked")
    void bindAll() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    private boolean isVertical() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.VERTICAL;
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
    }

    /** 一项四周的空隙：各 ItemDecoration 的 getItemOffsets 之和加上它的 margin */
    private Rect gaps(View child) {
        Rect gaps = new Rect();
        Rect offsets = new Rect();
        for (ItemDecoration decor : itemDecorations) {
            offsets.set(0, 0, 0, 0);
            decor.getItemOffsets(offsets, child, this, state);
            gaps.left += offsets.left;
            gaps.top += offsets.top;
            gaps.right += offsets.right;
            gaps.bottom += offsets.bottom;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        gaps.left += lp.leftMargin;
        gaps.top += lp.topMargin;
        gaps.right += lp.rightMargin;
        gaps.bottom += lp.bottomMargin;
        return gaps;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int span = spanCount();
        int count = getChildCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mode = MeasureSpec.getMode(crossSpec);
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / span;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, span > 1 && mode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int length = 0, line = 0, cross = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            Rect gaps = gaps(child);
            int gapsX = gaps.left + gaps.right, gapsY = gaps.top + gaps.bottom;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, gapsX, lp.width), getChildMeasureSpec(free, gapsY, lp.height));
                line = Math.max(line, child.getMeasuredHeight() + gapsY);
                cross = Math.max(cross, child.getMeasuredWidth() + gapsX);
            } else {
                child.measure(getChildMeasureSpec(free, gapsX, lp.width), getChildMeasureSpec(cellSpec, gapsY, lp.height));
                line = Math.max(line, child.getMeasuredWidth() + gapsX);
                cross = Math.max(cross, child.getMeasuredHeight() + gapsY);
            }
            if (i % span == span - 1 || i == count - 1) {
                length += line;
                line = 0;
            }
        }
        if (span > 1) {
            cross = Math.max(cross, cell) * span;
        }
        int width = vertical ? cross + crossPadding : length + getPaddingLeft() + getPaddingRight();
        int height = vertical ? length + getPaddingTop() + getPaddingBottom() : cross + crossPadding;
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int span = spanCount();
        int count = getChildCount();
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cell = Math.max(0, (vertical ? r - l - getPaddingRight() : b - t - getPaddingBottom()) - crossStart) / span;
        int pos = start, line = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect gaps = gaps(child);
            int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
            int cellStart = crossStart + (i % span) * cell;
            int x = (vertical ? cellStart : pos) + gaps.left;
            int y = (vertical ? pos : cellStart) + gaps.top;
            child.layout(x, y, x + width, y + height);
            line = Math.max(line, vertical ? height + gaps.top + gaps.bottom : width + gaps.left + gaps.right);
            if (i % span == span - 1 || i == count - 1) {
                pos += line;
                line = 0;
            }
        }
        // 滚动量限制在内容范围内；有待滚到的项时让它的行首对齐开头
        int end = pos + (vertical ? getPaddingBottom() : getPaddingRight());
        int max = Math.max(0, end - (vertical ? b - t : r - l));
        int to = vertical ? getScrollY() : getScrollX();
        if (scrollTarget >= 0 && scrollTarget < count) {
            View target = getChildAt(scrollTarget);
            Rect gaps = gaps(target);
            to = (vertical ? target.getTop() - gaps.top : target.getLeft() - gaps.left) - start;
            scrollTarget = -1;
        }
        to = Math.max(0, Math.min(to, max));
        scrollTo(vertical ? 0 : to, vertical ? to : 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here; the library's constructor throws
            // IllegalArgumentException for it.
            this.itemView = itemView;
        }
    }

    /** 只说明排法；各项由 RecyclerView 按它的设置排开 */
    public abstract static class LayoutManager {
    }

    /**
     * Only offsets are applied; the library's onDraw and onDrawOver hooks, through which
     * decorations paint, do not exist here.
     */
    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Carries nothing here; the library's State reports the item count and scroll state.
     */
    public static class State {
    }
}
