package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout): wraps its list child. Dragging down
 * while the list is at its top shows the header with the view holder's pull-down text and, once dragged
 * past the header's height, begins refreshing through the BGARefreshLayoutDelegate; dragging up at the list's
 * end shows the footer with the loading-more text and begins loading more. endRefreshing() and
 * endLoadingMore() take the header or footer in again.
 */
public class BGARefreshLayout extends FrameLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private final int touchSlop;
    private final int headerHeight;
    private BGARefreshLayoutDelegate delegate;
    private BGANormalRefreshViewHolder viewHolder;
    private TextView header;
    private TextView footer;
    private View content;
    private float downY;
    private boolean pulling;
    private boolean refreshing;
    private boolean loadingMore;
    /** 本次手势已触发过加载更多 */
    private boolean loadMoreTried;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer are plain text views of a fixed 50 dp height, unlike the library,
        // whose header is the view holder's own layout with an arrow and a progress indicator.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        content = getChildAt(0);
        header = new TextView(getContext());
        header.setGravity(Gravity.CENTER);
        header.setText(viewHolder.pullDownRefreshText);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setText(viewHolder.loadingMoreText);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startPull(ev);
    }

    /** 按下记录位置; 列表在顶部时下拉开始拉出头部 (返回 true), 列表在底部时上拉开始加载更多 */
    private boolean startPull(MotionEvent ev) {
        if (content == null || delegate == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            loadMoreTried = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                pulling = true;
                header.setVisibility(VISIBLE);
                return true;
            }
            if (dy < -touchSlop && !content.canScrollVertically(1) && viewHolder.loadingMoreEnabled && !loadMoreTried) {
                loadMoreTried = true;
                beginLoadingMore();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 没有子 View 接收的手势也由这里判断
        if (!pulling && !startPull(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        float offset = Math.max(0, Math.min(ev.getY() - downY, headerHeight * 2)) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setTranslationY(offset - headerHeight);
                content.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (offset >= headerHeight / 2 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    header.setTranslationY(0);
                    content.setTranslationY(headerHeight);
                    delegate.onBGARefreshLayoutBeginRefreshing(this);
                } else {
                    endRefreshing();
                }
                break;
        }
        return true;
    }

    private void beginLoadingMore() {
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endRefreshing() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
            content.setTranslationY(0);
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }
}
