/*
 * Lists LikeBean users in a RecyclerView, each row showing an avatar, name, sex icon, age, a place
 * name and an optional heart image. The type fixed at construction picks which drawable the heart
 * shows and what a row tap does. A tap either opens NewPersonActivity with the user id or starts a
 * RongIM private chat. Age is computed from the birthday string through DateUtil. The place is the
 * second field of a comma-separated address.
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
import com.prinelin.pengpeng.model.LikeBean;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import io.rong.imkit.RongIM;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter {

    private List<LikeBean> likes;
    private Context context;
    /**
     * Fixed per adapter. It selects both the heart drawable in bindItem and the tap action. Values
     * 1 to 3 open the profile screen and 4 starts a chat; 0 and any other value set no heart image
     * and make taps do nothing.
     */
    private int type;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LikeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LikeAdapter(List<LikeBean> likes, Context context, int type) {
        this.likes=likes;
        this.context=context;
        this.type = type;
    }

    @NonNull
    public LikeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.like_item, parent, false);
        return new LikeViewHolder(view);
    }

    public void bindItem(@NonNull LikeViewHolder holder, int position) {
        // The heart is set before the bean is read, so it applies even when the list entry is
        // null. With type 0 nothing is set, so the heart keeps whatever state its view already
        // has.
        switch (type) {
            case 0:
                break;
            case 1:
                holder.heart.setVisibility(View.VISIBLE);
                holder.heart.setImageResource(R.drawable.ilike);
                break;
            case 2:
                holder.heart.setVisibility(View.VISIBLE);
                holder.heart.setImageResource(R.drawable.likeme);
                break;
            case 3:
                holder.heart.setVisibility(View.VISIBLE);
                holder.heart.setImageResource(R.drawable.zhi_icon);
                break;
            case 4:
                holder.heart.setVisibility(View.INVISIBLE);
                break;
        }

        LikeBean bean = likes.get(position);
        if (bean != null) {
            ImageLoadUtil.loadImage(context, holder.icon, bean.getHeadImg());
            holder.name.setText(bean.getUserName());
            // Only a sex value of 1 gets the nanteam drawable; every other value, including 0,
            // gets nvteam.
            if (bean.getSex() == 1) {
                holder.sex.setImageResource(R.drawable.nanteam);
            } else {
                holder.sex.setImageResource(R.drawable.nvteam);
            }
                // A birthday that fails to parse or compute throws here. The catch blanks the age
                // text so the row shows no number.
                try {
                    int age = DateUtil.getAge(DateUtil.parseDate(bean.getBirthday()));
                    holder.age.setText(age + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.age.setText("");
                }
            String presentAddressStr = bean.getPresentAddressStr();
            // Cleared first, so the address stays empty when this bean's address is empty or has
            // fewer than two comma-separated fields.
            holder.address.setText("");
            if (!TextUtils.isEmpty(presentAddressStr)) {
                // Only the second field is shown: "A,B,C" shows "B", and "A" alone shows nothing.
                String[] split = presentAddressStr.split(",");
                if (split.length >= 2) {
                    holder.address.setText(split[1]);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            Intent intent = new Intent(context, NewPersonActivity.class);
                            // The user id is stored under the key "10015"; any screen that reads
                            // it has to use the same key.
                            intent.putExtra("10015", bean.getUserId());
                            context.startActivity(intent);
                            break;
                        case 4:
                            // The null check skips the chat when RongIM gives no instance. The id
                            // is turned into a string for startPrivateChat, and the title passed
                            // is empty.
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(context, bean.getUserId() + "", "");
                            }
                            break;
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    class LikeViewHolder extends RecyclerView.ViewHolder{
        ImageView icon,sex,heart;
        TextView name,age,address;
        public LikeViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.likeIcon);
            name = itemView.findViewById(R.id.likeName);
            sex = itemView.findViewById(R.id.likeSex);
            age = itemView.findViewById(R.id.likeAge);
            address  = itemView.findViewById(R.id.likeAddress);
            heart = itemView.findViewById(R.id.likeXin);

        }
    }
}
