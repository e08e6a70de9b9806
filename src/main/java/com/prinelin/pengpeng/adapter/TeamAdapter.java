/*
 * Lists team members in a RecyclerView with name, background image, sex icon, an age computed from
 * the birthday, and the second part of a comma-separated address. Holders are created in
 * inflateHolder and filled in bindView. Tapping a row opens NewPersonActivity with that member's
 * user id.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.model.TeamListBean;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TeamListBean.SingleBean> members;

    public TeamAdapter(Context context, List<TeamListBean.SingleBean> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindView((TeamViewHolder) viewHolder,i);
    }
    @NonNull
    public TeamViewHolder inflateHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TeamViewHolder(LayoutInflater.from(context).inflate(R.layout.team_item,viewGroup,false));
    }
    public void bindView(@NonNull TeamViewHolder viewHolder, int i) {
        final TeamListBean.SingleBean member = members.get(i);
        viewHolder.nameView.setText(member.getUserName());
        ImageLoadUtil.loadImage(context,viewHolder.backImage,member.getHeadImg());
        // Sex 1 picks bai_nan; every other value picks bai_nv.
        if(member.getSex()==1){
            viewHolder.sexIcon.setImageResource(R.drawable.bai_nan);
        }else {
            viewHolder.sexIcon.setImageResource(R.drawable.bai_nv);
        }
        // Parsing the birthday or computing the age may throw; the exception is printed and the
        // age text is left untouched, and binding of the rest of the row continues.
        try {
            int age = DateUtil.getAge(DateUtil.parseDate(member.getBirthday()));
            viewHolder.ageView.setText(age+"岁");
        }catch (Exception e){e.printStackTrace();}
        String presentAddressStr = member.getPresentAddressStr();
        // A null or empty address hides the view with INVISIBLE, which keeps its space in the
        // layout.
        if(TextUtils.isEmpty(presentAddressStr)){
            viewHolder.addressView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.addressView.setVisibility(View.VISIBLE);
            // Only an address with more than two comma-separated parts sets the text, using the
            // second part: A,B,C shows B, while A,B sets nothing.
            String[] address = presentAddressStr.split(",");
            if(address.length>2){
                viewHolder.addressView.setText(address[1]);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started straight from the stored context, so no Activity cast is
                // involved here.
                Intent intent = new Intent(context, NewPersonActivity.class);
                intent.putExtra("10015",member.getUserId());
                context.startActivity(intent);
            }
        });
    }

    class TeamViewHolder extends RecyclerView.ViewHolder{
        private ImageView sexIcon;
        private TextView nameView;
        private TextView ageView;
        private ImageView backImage;
        private TextView addressView;
        public TeamViewHolder(@NonNull View itemView) {
            super(itemView);
            sexIcon = itemView.findViewById(R.id.teamSexIcon);
            nameView = itemView.findViewById(R.id.teamName);
            ageView = itemView.findViewById(R.id.teamAge);
            backImage = itemView.findViewById(R.id.bigHongBack);
            addressView = itemView.findViewById(R.id.teamAddress);
        }
    }
}
