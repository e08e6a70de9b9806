/*
 * Shows each string in a list as one update_item row by setting it as the text of the row's
 * tvUpdate view. It has no click handling and a single view type. The caller's list is kept by
 * reference, so later changes need a notify call on the adapter.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelin.pengpeng.R;

import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.UpdateViewHolder> {

    private Context context;
    private List<String> items;

    /**
     * Caches the row's single title view so binding skips the lookup.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public UpdateViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvUpdate);
        }
    }

    public UpdateAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on every layout pass, so the list must not be null.
        return items.size();
    }

    @NonNull
    @Override
    public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.update_item, parent, false);
        return new UpdateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateViewHolder holder, int position) {
        holder.title.setText(items.get(position));
    }
}
