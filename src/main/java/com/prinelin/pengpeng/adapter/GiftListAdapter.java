/*
 * Lists a person's received gifts in a RecyclerView, one row per entry showing the gift picture,
 * name and count. The list is held by reference and its size is the row count.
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

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.PersonSumGift;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

    private List<PersonSumGift> gifts;
    private Context context;

    public GiftListAdapter(Context context, List<PersonSumGift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, leaving RecyclerView to add
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.all_gift_item, parent, false);
        return new GiftListAdapter.GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        PersonSumGift gift = gifts.get(position);
        // Picture loading is passed to ImageLoadUtil with the standard-size image address of the
        // gift.
        ImageLoadUtil.loadImage(context, holder.giftIcon, gift.getGiftImgStandard());
        holder.giftName.setText(gift.getGiftName());
        // Appending an empty string turns the count into text before it reaches setText.
        holder.giftCount.setText(gift.getCountSize() + "");
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView giftIcon;
        TextView giftName;
        TextView giftCount;
        /**
         * Views are found once here and reused each time the row is rebound.
         */
        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            giftIcon = itemView.findViewById(R.id.allGiftIcon);
            giftName = itemView.findViewById(R.id.allGiftName);
            giftCount = itemView.findViewById(R.id.allGiftNum);
        }
    }
}
