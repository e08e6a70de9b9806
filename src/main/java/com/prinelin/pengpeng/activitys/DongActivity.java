/*
 * Shows a scrolling feed of twenty generated FriendCircleBean entries in a RecyclerView and lets
 * their pictures open full-screen in an ImageWatcher. The adapter receives both the list and the
 * watcher. This activity acts as the watcher's image loader, fetching each URL with Glide.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.FriendCircleAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.FriendCircleBean;
import com.prinelin.pengpeng.utils.DividerItemDecoration;
import com.prinelin.pengpeng.utils.WatcherImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both ImageWatcher interfaces itself and registers as listener and loader at the end
 * of initViews.
 */
public class DongActivity extends BasePresenterActivity implements ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader {

    private RecyclerView recyclerView;
    private ImageWatcher imageWatcher;
    private FriendCircleAdapter adapter;
    private List<FriendCircleBean> friendCircles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.dongRecycler);
        imageWatcher = findViewById(R.id.dongImageWatcher);

        // A vertical list, with DividerItemDecoration separating the entries.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        friendCircles = new ArrayList<>();

        // Builds sample entries that all share the same avatar, name and text; even positions get
        // type 0 and odd ones type 1.
        for (int i = 0; i < 20; i++) {
            FriendCircleBean bean = new FriendCircleBean();

            bean.setIconUrl("http://cdn.example/edy/titleImg/20180369/e86665befa7a981ad775d7c851fd0e29.jpeg");
            bean.setName("未来");//假数据

            bean.setContent("我是一只快乐的小小鸟,我们每天都在一起快乐的分享");

            if (i % 2 == 0) {
                bean.setType(0);
            } else {
                bean.setType(1);
            }

            List<String> list = new ArrayList<>();
            // Entry 3 gets five image URLs and every other entry gets nine, so both picture counts
            // appear in the feed; for i = 4, for example, the type is 0 and the list has nine
            // items.
            if (i == 3) {
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");

            } else {

                list.add("http://cdn.example/edy/titleImg/20180369/e86665befa7a981ad775d7c851fd0e29.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180368/2683205deec75382a79f3e55ba12c455.jpeg");
                list.add("http://cdn.example/edy/titleImg/20180369/0666450e0cd5d7f3dcdf4c57eb864e60.jpg");
                list.add("http://cdn.example/edy/titleImg/20180368/5fe1236b108d9559a4fcf033a7735da7.jpeg");
            }

            bean.setList(list);
            friendCircles.add(bean);
        }
        // The adapter gets the RecyclerView and ImageWatcher along with the list, and is built
        // only after all twenty entries are filled.
        adapter = new FriendCircleAdapter(this, recyclerView, imageWatcher, friendCircles);
        recyclerView.setAdapter(adapter);

        //状态栏高度
        imageWatcher.setTranslucentStatus(60);
        //加载失败显示的图片
        imageWatcher.setErrorImageRes(R.mipmap.error_picture);
        //长按监听
        imageWatcher.setOnPictureLongPressListener(this);
        //图片加载器
        imageWatcher.setLoader(this);
    }


    @Override
    public void onPictureLongPress(ImageView v, String url, int pos) {

    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        // Called by ImageWatcher for each picture it shows; Glide loads the URL into a
        // WatcherImageTarget built around loadCallback.
        Glide.with(context).load(url).into(new WatcherImageTarget(loadCallback));
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
