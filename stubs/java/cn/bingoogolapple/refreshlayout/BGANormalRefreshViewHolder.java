package cn.bingoogolapple.refreshlayout;

import android.content.Context;

/**
 * Stand-in for BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder): the
 * texts that BGARefreshLayout shows in its header (pull-down refresh text) and footer (loading-more text),
 * and whether loading more is on.
 */
public class BGANormalRefreshViewHolder {
    final Context context;
    final boolean loadingMoreEnabled;
    String loadingMoreText = "";
    String pullDownRefreshText = "";

    public BGANormalRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        this.loadingMoreText = loadingMoreText;
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        this.pullDownRefreshText = pullDownRefreshText;
    }
}
