/*
 * Feeds NineGridView with one ImageView per image URL and loads each URL through Glide. The cell
 * width for a three-column grid is computed once in the constructor from the screen width. That
 * width is then applied as a square override to the supplied RequestOptions, which every image
 * load in getView uses.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.utils.DisplayUtil;
import com.prinelin.pengpeng.views.NineGridView;

import java.util.List;

public class NineGridAdapter implements NineGridView.GridAdapter<String> {

    private Context mContext;
    private DrawableTransitionOptions drawableTransitionOptions;
    private RequestOptions options;
    private List<String> mList;

    public NineGridAdapter(Context context, RequestOptions options, DrawableTransitionOptions drawableTransitionOptions, List<String> list) {
        this.mContext = context;
        this.drawableTransitionOptions = drawableTransitionOptions;
        this.mList = list;
        int widthPixels = DisplayUtil.getScreenWidth(context);
        int padding = DisplayUtil.dp2px(4.0F, context) * 2;
        int childSpace = DisplayUtil.dp2px(54.0F, context);
        // Subtracts two 4dp paddings and a 54dp gap from the screen width and splits the rest
        // three ways. For example, on a 1080px screen where dp2px gives 12 and 162, the cell is
        // (1080 - 24 - 162) / 3 = 298px.
        int imageWidth = (widthPixels - padding - childSpace) / 3;
        this.options = options.override(imageWidth, imageWidth);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid gets no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView) {
        ImageView imageView;
        // A new ImageView gets a background colour and layout params that fill the parent's width;
        // a recycled one is reused as it is.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_word_color));
            //设置ImageView填充父布局  这里如果不设置，那么imageview将有默认的width、height；在某些情况下不利于后面计算imageview显示的图片大小
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            imageView = (ImageView) convertView;
        }

        String url = mList.get(position);
        Glide.with(mContext).load(url).apply(options).transition(drawableTransitionOptions).into(imageView);

        return imageView;
    }
}
