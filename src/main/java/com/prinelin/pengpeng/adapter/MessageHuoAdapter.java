/*
 * Displays MessageHuoBean messages in a RecyclerView, one message_huo_item row each with a
 * formatted send time, a title and the content. The RecyclerView's create and bind calls go
 * through createHolder and bindItem, which reads the shared beans list by position. Rows have no
 * click handling.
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
import com.prinelin.pengpeng.model.MessageHuoBean;
import com.prinelin.pengpeng.utils.DateUtil;

import java.util.List;

public class MessageHuoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageHuoBean> beans;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes every holder, so each one is a
        // MessageHuoViewHolder.
        bindItem((MessageHuoViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MessageHuoAdapter(Context context, List<MessageHuoBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @NonNull
    public MessageHuoViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_huo_item,parent,false);
        return new MessageHuoViewHolder(view);
    }

    public void bindItem(@NonNull MessageHuoViewHolder holder, int position) {
        MessageHuoBean bean = beans.get(position);
        // A null entry sets no text, so the row's views keep what they already showed.
        if (bean != null) {
            // The send time goes through DateUtil.formatDateTime to become display text before it
            // is set.
            String date = DateUtil.formatDateTime(bean.getSendTime());
            holder.date.setText(date);
            holder.title.setText(bean.getMsgTitle());
            holder.content.setText(bean.getMsgContent());


        }
    }

    @Override
    public int getItemCount() {
        // Read from the list passed to the constructor each time it is called, so additions by the
        // caller count once the adapter is notified.
        return beans.size();
    }

    class MessageHuoViewHolder extends RecyclerView.ViewHolder{

        private TextView date,title,content;

        public MessageHuoViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.mesHuoDate);
            title = itemView.findViewById(R.id.mesHuoDes);
            content = itemView.findViewById(R.id.mesHuoTips);

        }
    }
}
