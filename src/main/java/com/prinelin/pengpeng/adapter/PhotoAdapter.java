/*
 * Shows ImageBean pictures in a RecyclerView, each loaded with a placeholder. onCreateViewHolder
 * and onBindViewHolder delegate to inflateHolder and bindView. A tap collects every image URL in
 * list order and opens PhotoScanActivity with that list and the tapped position, so the viewer can
 * start on the tapped image.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.PhotoScanActivity;
import com.prinelin.pengpeng.model.AllInforBean;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AllInforBean.ImageBean> images;

    public PhotoAdapter(Context context, ArrayList<AllInforBean.ImageBean> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Rebuilt from images on every tap, so it matches the list contents at the moment of the click
     * rather than at binding.
     */
    private List<String> imageUrls;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns PhotoViewHolder instances.
        bindView((PhotoViewHolder) viewHolder,i);
    }

    @NonNull
    public PhotoViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_person_recylerciew, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    public void bindView(@NonNull PhotoViewHolder viewHolder, final int position) {
        ImageLoadUtil.loadImageWithPlaceholder(context, viewHolder.imageView, images.get(position).getImgUrl(), R.drawable.zhanwei);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with three images and the second one tapped, the intent carries a
                // three-URL list and currentSize 1.
                int size = images.size();
                imageUrls = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    String imgUrl = images.get(i).getImgUrl();
                    imageUrls.add(imgUrl);
                }
                Intent intent = new Intent(context, PhotoScanActivity.class);
                // The cast depends on imageUrls having just been created as an ArrayList.
                intent.putStringArrayListExtra("wend", (ArrayList<String>) imageUrls);
                intent.putExtra("currentSize",position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null image list counts as zero items, so an adapter built without a list shows nothing
        // instead of failing.
        if(images!=null) {
            return images.size();
        }
        return 0;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.newPersonItemImg);
        }
    }
}
