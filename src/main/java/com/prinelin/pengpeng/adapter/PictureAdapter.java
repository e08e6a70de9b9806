/*
 * Pages through ImageBean pictures in a ViewPager. It creates one pager_picture_item view per page
 * with a placeholder image and removes that view when the pager drops the page.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.AllInforBean;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.List;

public class PictureAdapter extends PagerAdapter{
    private List<AllInforBean.ImageBean> images;
    private Context context;

    public PictureAdapter(Context context, List<AllInforBean.ImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pager_picture_item,container,false);
        ImageView imageView = view.findViewById(R.id.pBack);
        ImageLoadUtil.loadImageWithPlaceholder(context,imageView,images.get(position).getImgUrl(),R.drawable.zhanwei);
        // The inflated view is both added to the container and returned as the page key, which
        // lets isViewFromObject compare by identity and destroyItem cast the key back to a View.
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
