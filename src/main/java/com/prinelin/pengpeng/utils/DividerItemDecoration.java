/*
 * Separates RecyclerView rows by reserving a bottom inset under every item, its height computed
 * once by DisplayUtil.dp2px from 0.5; nothing is drawn, so the gap shows what lies behind.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;

    public DividerItemDecoration(Context context) {
        this.dividerHeight = DisplayUtil.dp2px(0.5f, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }
}
