package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager: shows one page of its PagerAdapter at a time,
 * filling the pager; changing page gives the old page back to the adapter and takes the new
 * one. setCurrentItem or a horizontal swipe (longer than the touch slop) changes page and calls
 * the listeners' onPageSelected. Pages change without a scroll animation, so onPageScrolled and
 * onPageScrollStateChanged are never called.
 */
public class ViewPager extends ViewGroup {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    private Object curObject;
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
            if (curObject != null) {
                this.adapter.destroyItem(this, curItem, curObject);
                this.adapter.finishUpdate(this);
                curObject = null;
            }
        }
        this.adapter = adapter;
        curItem = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            show(0);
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
        if (item != curItem || curObject == null) {
            boolean changed = item != curItem;
            show(item);
            if (changed) {
                dispatchPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** 撤下当前页，取出第 item 页 */
    private void show(int item) {
        if (curObject != null) {
            adapter.destroyItem(this, curItem, curObject);
        }
        curItem = item;
        curObject = item < adapter.getCount() ? adapter.instantiateItem(this, item) : null;
        if (curObject != null) {
            adapter.setPrimaryItem(this, item, curObject);
        }
        adapter.finishUpdate(this);
    }

    private void dispatchPageSelected(int item) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    /** PagerAdapter.notifyDataSetChanged：当前页被判为 POSITION_NONE（或还没有页）时重建 */
    void dataSetChanged() {
        if (curObject != null && adapter.getItemPosition(curObject) != PagerAdapter.POSITION_NONE) {
            return;
        }
        int item = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        boolean changed = item != curItem;
        show(item);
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
