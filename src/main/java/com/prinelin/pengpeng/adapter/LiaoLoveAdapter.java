/*
 * Shows a list of AllInforBean.Love entries in a RecyclerView, one liao_love_item row per entry
 * with its problem and answer text. The RecyclerView's create and bind calls go to createHolder
 * and bindItem. bindItem reads the shared loves list by position and makes a row tap report that
 * position to the Callback2 given through setListener. setListener has to be called before any row
 * is tapped, because the click handler calls the listener with no check.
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
import com.prinelin.pengpeng.callback.Callback2;
import com.prinelin.pengpeng.model.AllInforBean;

import java.util.List;

public class LiaoLoveAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<AllInforBean.Love> loves;
    private Callback2 listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, so every holder
        // is a LiaoLoveViewHolder.
        bindItem((LiaoLoveViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    /**
     * The list is stored by reference, and getItemCount reads its size each time. Changes the
     * caller makes to it show up once the adapter is notified.
     */
    public LiaoLoveAdapter(Context context, List<AllInforBean.Love> loves) {
        this.context = context;
        this.loves = loves;
    }

    @NonNull
    public LiaoLoveViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.liao_love_item,parent,false);
        return new LiaoLoveViewHolder(view);
    }

    public void bindItem(@NonNull LiaoLoveViewHolder holder, final int position) {
        AllInforBean.Love love = loves.get(position);
        holder.problemView.setText(love.getProblemStr());
        holder.answerView.setText(love.getAnswerStr());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position is the one passed to bindItem when this row was last
                // bound.
                listener.onResult(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loves.size();
    }

    class LiaoLoveViewHolder extends RecyclerView.ViewHolder{

        private TextView problemView,answerView;

        public LiaoLoveViewHolder(@NonNull View itemView) {
            super(itemView);
            problemView = itemView.findViewById(R.id.liaoLoveProblem);
            answerView = itemView.findViewById(R.id.liaoLoveAnswer);

        }
    }
}
