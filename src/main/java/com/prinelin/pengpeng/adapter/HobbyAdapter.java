/*
 * Shows a list of hobby strings as tags, where a style number fixed at construction picks the tag
 * background and text color for every row.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelin.pengpeng.R;

import java.util.List;

public class HobbyAdapter extends RecyclerView.Adapter<HobbyAdapter.HobbyViewHolder> {

    private List<String> hobbies;
    private Context context;
    /**
     * Only 1 and 2 are handled in onBindViewHolder, and the value never changes after the
     * constructor.
     */
    private int style; // 1: yellow red 2 red hong

    public HobbyAdapter(List<String> hobbies, Context context, int style) {
        this.hobbies = hobbies;
        this.context = context;
        this.style = style;
    }

    @NonNull
    @Override
    public HobbyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hobby_item, parent, false);
        return new HobbyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HobbyViewHolder holder, int position) {
        // Each case sets background, color and text together; with any other style value none of
        // them is set, so no row gets its hobby text.
        switch (style) {
            case 1:
                holder.hobbyText.setBackgroundResource(R.drawable.yellow_hobby_back);
                holder.hobbyText.setTextColor(Color.parseColor("#AB5572"));
                holder.hobbyText.setText(hobbies.get(position));
                break;
            case 2:
                holder.hobbyText.setBackgroundResource(R.drawable.red_hong_back);
                holder.hobbyText.setTextColor(Color.parseColor("#60828B"));
                holder.hobbyText.setText(hobbies.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given in the constructor, which is held by reference.
        return hobbies.size();
    }

    class HobbyViewHolder extends RecyclerView.ViewHolder {

        private TextView hobbyText;

        public HobbyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The hobby_item layout must hold a TextView with this id.
            hobbyText = itemView.findViewById(R.id.tvHobby);
        }
    }
}
