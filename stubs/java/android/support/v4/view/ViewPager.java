/*
 * The stub keeps exactly one page on each side of the current one and does no offscreen-limit
 * bookkeeping beyond that.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the support library's ViewPager: shows one page of its PagerAdapter at a time,
 * filling the pager, and keeps the pages beside it (offscreen limit 1) made but not visible;
 * changing page gives back to the adapter the pages that fall outside that and takes the new
 * ones. setCurrentItem or a horizontal swipe (longer than the touch slop) changes page and calls
 * the listeners' onPageSelected. Pages change without a scroll animation, so onPageScrolled and
 * onPageScrollStateChanged are never called.
 */
public class ViewPager extends ViewGroup {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    /** 留着的页（当前页和两旁各一页）：位置 → adapter 给的对象 */
    private final Map<Integer, Object> pages = new TreeMap<>();
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.viewPager = null;
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                this.adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            this.adapter.finishUpdate(this);
            pages.clear();
        }
        this.adapter = adapter;
        curItem = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            show(0, false);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != curItem || pages.isEmpty()) {
            boolean changed = item != curItem;
            show(item, false);
            if (changed) {
                dispatchPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * 撤下离第 item 页超过一页的页（数据变了时还有被判为 POSITION_NONE 的页），
     * 取出第 item 页和它两旁的页；只让第 item 页看得见
     */
    private void show(int item, boolean dataChanged) {
        curItem = item;
        for (Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> page = it.next();
            if (Math.abs(page.getKey() - item) > 1 || page.getKey() >= adapter.getCount()
                    || dataChanged && adapter.getItemPosition(page.getValue()) == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
        for (int i : new int[]{item, item - 1, item + 1}) {
            if (i >= 0 && i < adapter.getCount() && !pages.containsKey(i)) {
                pages.put(i, adapter.instantiateItem(this, i));
            }
        }
        if (pages.containsKey(item)) {
            adapter.setPrimaryItem(this, item, pages.get(item));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            onViewAdded(getChildAt(i));
        }
    }

    /** 页的视图（碎片的视图可能晚些才加进来）只在是当前页时看得见 */
    @Override
    public void onViewAdded(View child) {
        Object current = pages.get(curItem);
        child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : INVISIBLE);
    }

    private void dispatchPageSelected(int item) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    /** PagerAdapter.notifyDataSetChanged：重建被判为 POSITION_NONE 的页 */
    void dataSetChanged() {
        // Only POSITION_NONE is acted on: pages stay under their old positions even when
        // getItemPosition gives a new index, unlike the support ViewPager, which moves each such
        // page to its new position.
        int item = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        boolean changed = item != curItem;
        show(item, true);
        if (changed) {
            dispatchPageSelected(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Every page is laid at the same padded top-left corner, and only visibility tells the pages
     * apart, unlike the support ViewPager, which places each page beside the last, offset by its
     * position times the page width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    /** 以横向为主、超过 touchSlop 的拖动算一次滑动；抬手时向左滑到下一页，向右滑回上一页 */
    private boolean trackSwipe(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            return false;
        }
        float dx = ev.getX() - downX;
        dragging |= Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean swiped = dragging;
            dragging = false;
            if (swiped && action == MotionEvent.ACTION_UP) {
                setCurrentItem(dx < 0 ? curItem + 1 : curItem - 1);
            }
            return swiped;
        }
        return dragging;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
