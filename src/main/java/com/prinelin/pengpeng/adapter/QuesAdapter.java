/*
 * Lists question texts from AllQuesBean.QuesBean in a RecyclerView and reports taps by position
 * through OnQuesClickListener. The adapter only displays items and never acts on a tap itself.
 * setListener can be called before or after binding, because the click handler reads the listener
 * field at tap time and ignores taps while it is null.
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
import com.prinelin.pengpeng.model.AllQuesBean;

import java.util.List;

public class QuesAdapter extends RecyclerView.Adapter<QuesAdapter.QuesViewHolder> {

    private Context context;
    private List<AllQuesBean.QuesBean> quesList;
    private OnQuesClickListener listener;

    public QuesAdapter(Context context, List<AllQuesBean.QuesBean> quesList) {
        this.context = context;
        this.quesList = quesList;
    }

    public void setListener(OnQuesClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public QuesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.person_4_item, viewGroup, false);
        return new QuesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuesViewHolder viewHolder, final int position) {
        // Each bind sets only the problem text, read straight from the shared list, so changes to
        // that list appear only after the adapter is notified.
        viewHolder.contentText.setText(quesList.get(position).getProblemInfo());
        // 设置点击监听
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                if (listener != null) listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return quesList.size();
    }

    class QuesViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;

        public QuesViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.person4Content);
        }
    }

    /**
     * Implemented by the owning screen; it receives the position that was captured when the tapped
     * row was bound.
     */
    public interface OnQuesClickListener {
        public void onItemClick(int pos);
    }
}
