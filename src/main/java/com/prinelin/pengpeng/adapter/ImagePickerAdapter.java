/*
 * Shows picked images in a grid, with an extra add tile at the end while fewer than maxCount
 * images are held. setImages copies the given list and appends an empty ImageItem as that tile,
 * and getImages leaves the tile out again. Taps report the image position, or -1 for the add tile,
 * to an optional listener.
 */
package com.prinelin.pengpeng.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.prinelin.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int maxCount;
    private List<ImageItem> images;  // 图片数据列表
    private OnImageClickListener listener;
    /**
     * True exactly when the last entry of images is the appended placeholder.
     */
    private boolean hasAddButton;  // 是否需要最后一个添加自己的选项
    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = new ArrayList<>(images);
        // Counts the copied list before the tile is added: with maxCount 9, three images give 3 <
        // 9 and a fourth entry as the tile, while nine images get no tile.
        if (getItemCount() < maxCount) {
            this.images.add(new ImageItem());
            hasAddButton = true;
        } else {
            hasAddButton = false;
        }
        notifyDataSetChanged();
    }

    // 获取选择的图片列表
    public List<ImageItem> getImages() {
        // Without the tile the adapter's own list is returned, not a copy.
        if (hasAddButton)
            return new ArrayList<>(images.subList(0, images.size() - 1));// 包含自己, 舍去自己
        else
            return images;
    }

    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        // Must run after maxCount and inflater are set, since setImages compares against maxCount
        // and triggers a redraw.
        setImages(images);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPickerViewHolder((PickerViewHolder) holder, position);
    }

    /**
     * 创建ViewHolder
     */
    public PickerViewHolder createPickerViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_image, parent, false);
        return new PickerViewHolder(view);
    }

    /**
     * 绑定数据
     */
    public void bindPickerViewHolder(PickerViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    // ViewHolder
    public class PickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private int position;

        public PickerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_img);
        }

        public void bindItem(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = images.get(position);
            // The placeholder item is still fetched above, but only the add icon is shown for it.
            if (hasAddButton && position == getItemCount() - 1) {
                imageView.setImageResource(R.drawable.dong_add);
                // -1 tells the listener the add tile was tapped rather than an image.
                this.position = -1;
            } else {
                // The context must be an Activity, since it is cast for the picker's image loader.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.path, imageView, 0, 0);
                this.position = position;
            }
        }

        @Override
        public void onClick(View view) {
            // Taps before setListener is called are ignored.
            if (listener != null)
                listener.onItemClick(view, position);
        }
    }
    // 监听器
    public interface OnImageClickListener {
        public void onItemClick(View view, int position);
    }


}
