/*
 * Pages through plain image URL strings in a ViewPager, one all_scan_item view per page. Unlike
 * the picture pager, it loads each image without a placeholder.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.List;

public class ScanAdapter extends PagerAdapter{
    private List<String> imageUrls;
    private Context context;

    public ScanAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.all_scan_item,container,false);
        ImageView imgView = view.findViewById(R.id.allSanImg);
        ImageLoadUtil.loadImage(context,imgView,imageUrls.get(position));
        // The view is added and also returned as the page key, so isViewFromObject matches it by
        // identity and destroyItem removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
