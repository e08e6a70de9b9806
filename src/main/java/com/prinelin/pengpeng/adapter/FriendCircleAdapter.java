/*
 * Shows a scrolling feed of posts in a RecyclerView, picking one of three row layouts from each
 * post's type value. Every row first gets its avatar, name and text through the shared base
 * holder. Rows with pictures also get a nine-cell grid, and tapping a picture opens the shared
 * ImageWatcher on it. Center-crop and cross-fade options are built once in the constructor and
 * handed to every grid adapter.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.FriendCircleBean;
import com.prinelin.pengpeng.views.NineGridView;

import java.util.List;

public class FriendCircleAdapter extends RecyclerView.Adapter<FriendCircleAdapter.CircleViewHolder> {
    private Context context;
    /**
     * Shared picture viewer; each tap calls show on it with the tapped view, all image views of
     * that grid and the post's picture list.
     */
    private ImageWatcher imageWatcher;
    private RecyclerView recyclerView;
    private List<FriendCircleBean> friendCircles; // 好友圈数据
    private LayoutInflater inflater;
    private RequestOptions requestOptions;
    private DrawableTransitionOptions drawableTransitionOptions;
    public FriendCircleAdapter(Context context, RecyclerView recyclerView, ImageWatcher imageWatcher, List<FriendCircleBean> friendCircles) {
        this.context = context;
        this.imageWatcher = imageWatcher;
        this.recyclerView = recyclerView;
        this.friendCircles = friendCircles;
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions().centerCrop();
        drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
    }
    @Override
    public int getItemCount() {
        return friendCircles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here becomes the viewType in onCreateViewHolder: 0 is text only, 1 is
        // text with pictures, 2 is the video layout.
        return friendCircles.get(position).getType();
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 根据类型加载不同的item布局
        CircleViewHolder viewHolder = null;
        // Any other type value leaves viewHolder null, so every post must carry one of the three
        // values handled here.
        if (viewType == 0) {
            viewHolder = new WordOnlyViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_only_word, parent, false));
        } else if (viewType == 1) {
            viewHolder = new ImagesViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_word_and_images, parent, false));
        } else if (viewType == 2) {
            viewHolder = new VideoViewHolder(inflater.inflate(R.layout.item_recyler_firend_word_shipin, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CircleViewHolder holder, final int position) {
        if (holder != null) {
            // Name, avatar and content are filled for every layout before the type-specific part,
            // since all three holders extend CircleViewHolder.
            bindBaseInfo(holder, position);
            if (holder instanceof WordOnlyViewHolder) {
                // 仅文字布局, 不需要其他操作
            } else if (holder instanceof ImagesViewHolder) {
                // 文字和图片
                final ImagesViewHolder imagesHolder = (ImagesViewHolder) holder;
                // The listener is set again on each bind, replacing the one from the row's earlier
                // use; the lambda reads the post at the position captured in this bind.
                imagesHolder.imageGrid.setOnImageClickListener((index, view) -> {
                    imageWatcher.show((ImageView) view, imagesHolder.imageGrid.getImageViews(), friendCircles.get(position).getList());
                });
                // A new grid adapter is made on each bind, so a recycled row shows the pictures of
                // the post now bound rather than the previous one.
                imagesHolder.imageGrid.setAdapter(new NineGridAdapter(context, requestOptions, drawableTransitionOptions, friendCircles.get(position).getList()));
            }

        }
    }


    public void bindBaseInfo(CircleViewHolder holder, int position) {
        FriendCircleBean circleBean = friendCircles.get(position);
        // The avatar is loaded without the shared crop and fade options, and Glide ties the
        // request to the context given in the constructor.
        Glide.with(context).load(circleBean.getIconUrl()).into(holder.avatar); // 加载头像
        holder.nameText.setText(circleBean.getName()); // 用户名
        holder.contentText.setText(circleBean.getContent()); // 内容
    }



    /**
     * ViewHole基类, 这里抽取出了共有的部分视图
     * 可在这个类中加入点赞, 评论等等
     */
    static class CircleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row; findViewById gives null for any id missing from the inflated
         * layout, and only name, avatar and content are filled by this adapter.
         */
        TextView nameText, contentText, timeText, likeText, commentText;
        ImageView avatar;
        public CircleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_user_name);
            avatar = itemView.findViewById(R.id.img_avatar);
            contentText =itemView.findViewById(R.id.txt_content);
            timeText =  itemView.findViewById(R.id.timeShow);
            likeText = itemView.findViewById(R.id.rbZan);
            commentText = itemView.findViewById(R.id.rbPing);
        }
    }

    /**
     * 仅有文字的ViewHolder
     */
    static class WordOnlyViewHolder extends CircleViewHolder {
        public WordOnlyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 文字和图片的ViewHolder
     */
    static class ImagesViewHolder extends CircleViewHolder {

        NineGridView imageGrid;
        public ImagesViewHolder(View itemView) {
            super(itemView);
            // The pictures layout must hold the grid under this id, since onBindViewHolder uses it
            // without a null check.
            imageGrid = itemView.findViewById(R.id.nine_grid_view);
        }
    }

    /**
     * 视频的ViewHolder
     * 未实现具体功能
     */
    static class VideoViewHolder extends CircleViewHolder {
        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

}
