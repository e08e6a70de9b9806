package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NewbieGuide's Builder (com.app.hubert.guide.core.Builder): setLabel (the last label set
 * names the guide), alwaysShow, addGuidePage, show.
 * show() lays the first page's layout over the activity (added to its decor view); each tap shows the next
 * page, the tap on the last one removes it. A label once shown is kept in SharedPreferences and not shown
 * again unless always-show.
 */
public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;
    private int current;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        SharedPreferences preferences = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
        // A missing label is not checked here; NewbieGuide throws when show() runs without a
        // label.
        if (pages.isEmpty() || (!alwaysShow && preferences.getBoolean(label, false))) {
            return;
        }
        preferences.edit().putBoolean(label, true).apply();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout layer = new FrameLayout(activity);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current++;
                if (current < pages.size()) {
                    showPage(layer);
                } else {
                    decor.removeView(layer);
                }
            }
        });
        showPage(layer);
        decor.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void showPage(FrameLayout layer) {
        layer.removeAllViews();
        LayoutInflater.from(activity).inflate(pages.get(current).layoutRes, layer, true);
    }
}
