/*
 * Full-screen photo pager. URLs from the "wend" extra become ImageBeans for PictureAdapter, and
 * the pager opens at the "currentSize" index, defaulting to 0. A text counter tracks the page
 * shown.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.PictureAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.AllInforBean;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: wend 图片地址列表, currentSize 当前位置; 点击图片关闭
 */
public class PhotoScanActivity extends BasePresenterActivity {

    private ViewPager photoPager;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scan);
        photoPager = (ViewPager) findViewById(R.id.photoScanPager);
        countText = (TextView) findViewById(R.id.photoScanCount);
        // A missing extra yields an empty pager.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("wend");
        List<AllInforBean.ImageBean> images = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                // Each URL is wrapped as {"imgUrl": url} and parsed with Gson, so only the bean's
                // image URL is set.
                JsonObject json = new JsonObject();
                json.addProperty("imgUrl", url);
                images.add(GsonUtil.fromJson(json.toString(), AllInforBean.ImageBean.class));
            }
        }
        // The subclass only adds, to each page view, a click listener that closes the screen.
        final PictureAdapter adapter = new PictureAdapter(this, images) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view comes from PictureAdapter, and the listener is attached each time
                // a page is instantiated.
                View view = (View) super.instantiateItem(container, position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return view;
            }
        };
        photoPager.setAdapter(adapter);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 2 of 5 images shows "3/5".
                countText.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        photoPager.setCurrentItem(getIntent().getIntExtra("currentSize", 0));
        // Sets the counter for the starting page, since onPageSelected only fires when the page
        // changes.
        countText.setText((photoPager.getCurrentItem() + 1) + "/" + adapter.getCount());
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used.
        return null;
    }
}
