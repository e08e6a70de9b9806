/*
 * Lists HeightAndWeightBean content strings as tappable rows in person_1_item. The row whose bean
 * reports isChoose() gets the sss colour and the others get base_FFFFFF. The adapter keeps no
 * selection of its own. A tap passes the bound position to OnOptionClickListener, which must
 * change the beans' choose flags and refresh the adapter before the highlight moves.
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
import com.prinelin.pengpeng.model.HeightAndWeightBean;

import java.util.List;

public class HeightWeightAdapter extends RecyclerView.Adapter<HeightWeightAdapter.OptionViewHolder> {

    /**
     * Caches the text and container views of one row. It is built once per inflation and reused
     * whenever the row is recycled.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView zhanText, text;
        private RelativeLayout container;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            zhanText = (TextView) itemView.findViewById(R.id.tvZhan);
            container = (RelativeLayout) itemView.findViewById(R.id.personDialogContainer);
            text = (TextView) itemView.findViewById(R.id.personDialogText);
        }
    }

    private List<HeightAndWeightBean> beans;
    private Context context;
    private OnOptionClickListener listener;

    /**
     * Receives the position captured at bind time when a row is tapped.
     */
    public interface OnOptionClickListener {

        void onItemClick(int position);
    }

    public HeightWeightAdapter(Context context, List<HeightAndWeightBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the list must not be null, and any change to it
        // needs a notify call.
        return beans.size();
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.person_1_item, parent, false);
        return new OptionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, final int position) {
        HeightAndWeightBean bean = beans.get(position);
        holder.text.setText(bean.getContent());
        // Both branches assign a colour, so a recycled row is reset when its new bean is not
        // chosen.
        if (bean.isChoose()) holder.container.setBackgroundColor(context.getResources().getColor(R.color.sss));
        else holder.container.setBackgroundColor(context.getResources().getColor(R.color.base_FFFFFF));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
