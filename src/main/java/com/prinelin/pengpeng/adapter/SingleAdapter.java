/*
 * Lists single users in a RecyclerView with an avatar, a name, a ranks count followed by 人, and a
 * flag image chosen from the matchmaker field. Binding runs through inflateHolder and bindView.
 * Tapping a row opens ApplyHongActivity for that user's id. The context must be an Activity,
 * because the click handler casts it for IntentUtils.startActivity.
 */
package com.prinelin.pengpeng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.ApplyHongActivity;
import com.prinelin.pengpeng.model.SingleBean;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.List;

public class SingleAdapter extends RecyclerView.Adapter{
    Context context;
    List<SingleBean.SmallSingle> singles;
    public SingleAdapter(Context context, List<SingleBean.SmallSingle> singles) {
        this.context = context;
        this.singles = singles;
    }

    @Override
    public int getItemCount() {
        return singles.size();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindView((SingleViewHolder)viewHolder,i);
    }
    @NonNull
    public SingleViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_item,viewGroup,false);
        return new SingleViewHolder(view);
    }

    public void bindView(@NonNull SingleViewHolder viewHolder, int i) {
        final SingleBean.SmallSingle single = singles.get(i);
        // A null entry returns before any view is set or any listener is attached.
        if(single==null){
            return;
        }
        ImageLoadUtil.loadImage(context,viewHolder.avatar,single.getHeadImg());
        viewHolder.nameView.setText(single.getUserName());
        // Example: a ranks size of 4 shows as 4人.
        viewHolder.rankNumView.setText(single.getRanksSize()+"人");
        // An isMatchmaker value of 2 selects danhong and 3 selects yihong; no other value sets a
        // flag image here.
        if(single.getIsMatchmaker()==2){
            viewHolder.flagView.setImageResource(R.drawable.danhong);
        }else if(single.getIsMatchmaker()==3){
            viewHolder.flagView.setImageResource(R.drawable.yihong);
        }
        // The single variable is final, so the listener opens the entry that was bound at this
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ApplyHongActivity.class);
                intent.putExtra("10011",single.getUserId());
                // The cast requires the adapter to have been built with an Activity; any other
                // Context throws ClassCastException at click time.
                IntentUtils.startActivity((Activity) context,intent);
            }
        });
    }

    class SingleViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatar;
        private TextView nameView;
        private ImageView flagView;
        private TextView rankNumView;
        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.singleHongIcon);
            nameView = itemView.findViewById(R.id.singHongName);
            flagView = itemView.findViewById(R.id.singleHongFlag);
            rankNumView = itemView.findViewById(R.id.singleHongNum);
        }
    }

}
