/*
 * Lists money flow records in a RecyclerView. Each row shows the record's description, its
 * formatted add time and a signed amount coloured by direction. Rows are inflated from
 * money_record_item, and their three text views are cached in RecordViewHolder.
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
import com.prinelin.pengpeng.model.AllRecordBean;
import com.prinelin.pengpeng.utils.DateUtil;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AllRecordBean.RecordBean> records;

    public RecordAdapter(Context context, List<AllRecordBean.RecordBean> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.money_record_item,viewGroup,false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        AllRecordBean.RecordBean record = records.get(i);
        holder.tipText.setText(record.getDescribeInfo());
        holder.dateText.setText(DateUtil.formatDateTime(record.getAddTime()));
        // Change type 0 prints the amount with a minus sign in main_word_color; example: 50 shows
        // as -50.
        if(record.getChangeType()==0){
            holder.numText.setText("-"+record.getFlowingPMoney());
            holder.numText.setTextColor(context.getResources().getColor(R.color.main_word_color));
        }
        // Change type 1 prints the amount with a plus sign in main_black_color; example: 50 shows
        // as +50.
        if(record.getChangeType()==1){
            holder.numText.setText("+"+record.getFlowingPMoney());
            holder.numText.setTextColor(context.getResources().getColor(R.color.main_black_color));

        }
    }

    @Override
    public int getItemCount() {
        // The records list must not be null, because its size is read without a check.
        return records.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder{
        TextView tipText;
        TextView dateText;
        TextView numText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.recordTip);
            dateText = itemView.findViewById(R.id.recordDate);
            numText = itemView.findViewById(R.id.recordNum);
        }
    }
}
