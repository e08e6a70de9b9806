package cn.bingoogolapple.refreshlayout;

import android.content.Context;

/**
 * Stand-in for BGANormalRefreshViewHolder (obfuscated as cn.bingoogolapple.refreshlayout.a_2): the texts
 * that BGARefreshLayout shows in its header (pull-down refresh text = b) and footer (loading-more text = a),
 * and whether loading more is on.
 */
public class a_2 {
    final Context context;
    final boolean loadingMoreEnabled;
    String loadingMoreText = "";
    String pullDownRefreshText = "";

    public a_2(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void a(String loadingMoreText) {
        this.loadingMoreText = loadingMoreText;
    }

    public void b(String pullDownRefreshText) {
        this.pullDownRefreshText = pullDownRefreshText;
    }
}
