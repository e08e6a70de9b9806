/*
 * Pages through a fixed list of drawable resource ids, showing one full image per page.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;

import java.util.List;

public class LeadPageAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> leadImages;

    public LeadPageAdapter(Context context, List<Integer> leadImages) {
        this.context = context;
        this.leadImages = leadImages;
    }

    @Override
    public int getCount() {
        return leadImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the addView below attaches it exactly once.
        View view = LayoutInflater.from(context).inflate(R.layout.lead_page_item, container, false);
        ImageView mImg = view.findViewById(R.id.leadImg);
        mImg.setImageResource(leadImages.get(position));
        container.addView(view);
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem casts it back to View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem for a page the pager no longer keeps.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
