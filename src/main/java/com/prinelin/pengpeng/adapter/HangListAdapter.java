/*
 * Lists selectable entries in a RecyclerView, tinting the row whose entry is marked chosen and
 * reporting taps through an optional listener. The adapter only reads the chosen flag; changing
 * the flags and calling notifyDataSetChanged after a tap falls to whoever owns the listener.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.AllHangBean;

import java.util.List;

public class HangListAdapter extends RecyclerView.Adapter<HangListAdapter.HangViewHolder> {

    private Context context;
    private List<AllHangBean.HangBean> hangs;
    private OnHangClickListener listener;

    public HangListAdapter(Context context, List<AllHangBean.HangBean> hangs) {
        this.context = context;
        this.hangs = hangs;
    }

    public void setListener(OnHangClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HangViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.person_1_item, parent, false);
        return new HangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HangViewHolder holder, final int position) {
        AllHangBean.HangBean hangBean = hangs.get(position);
        holder.dialogText.setText(hangBean.getName());
        // The background is set in both branches because rows are recycled; without the else a
        // reused row would keep the chosen color.
        if (hangBean.isChoose()) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.sss));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.base_FFFFFF));
        }
        // A fresh listener is attached on each bind and hands on the position captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; taps before setListener is called are ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return hangs.size();
    }

    class HangViewHolder extends RecyclerView.ViewHolder {

        private TextView labelText;
        private RelativeLayout container;
        private TextView dialogText;

        public HangViewHolder(@NonNull View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tvZhan);
            container = itemView.findViewById(R.id.personDialogContainer);
            dialogText = itemView.findViewById(R.id.personDialogText);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnHangClickListener {
        public void onItemClick(int position);
    }
}
