/*
 * Binds a list of BlackBean entries to RecyclerView rows inflated from black_item, showing avatar,
 * user name, a sex icon and an age worked out from the birthday. The adapter keeps the caller's
 * list by reference, so whoever changes that list must also notify the adapter. Tapping a row's
 * remove icon hands that row's bound position to the optional Callback2 listener. The adapter
 * never removes the item itself.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.callback.Callback2;
import com.prinelin.pengpeng.model.BlackBean;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackViewHolder> {

    /**
     * Caches the row's child views once per inflated row, so binding a recycled row does not
     * repeat the findViewById lookups.
     */
    class BlackViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name, age;
        ImageView sex, removeButton;

        public BlackViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.blackCircleImageView);
            name = (TextView) itemView.findViewById(R.id.blackName);
            sex = (ImageView) itemView.findViewById(R.id.blackSex);
            age = (TextView) itemView.findViewById(R.id.blackAge);
            removeButton = (ImageView) itemView.findViewById(R.id.blackRemoveImageView);
        }
    }



    private Context context;
    private List<BlackBean> blacks;
    /**
     * Optional. While it is null, remove taps do nothing.
     */
    private Callback2 listener;

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public BlackListAdapter(Context context, List<BlackBean> blacks) {
        this.context = context;
        this.blacks = blacks;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the list must not be null.
        return blacks.size();
    }

    @NonNull
    @Override
    public BlackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.black_item, parent, false);
        return new BlackViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BlackViewHolder holder, final int position) {
        BlackBean bean = blacks.get(position);
        ImageLoadUtil.loadImageWithPlaceholder(context, holder.avatar, bean.getHeadImg(), R.drawable.xiaoxi_defa);
        holder.name.setText(bean.getUserName());
        // Only a sex value of 0 selects nvteam. Every other value, including unexpected ones,
        // shows nanteam.
        if (bean.getSex() == 0) {
            holder.sex.setImageResource(R.drawable.nvteam);
        } else {
            holder.sex.setImageResource(R.drawable.nanteam);
        }
        // A missing or unparseable birthday makes parsing or the age step throw. The age text is
        // then cleared so a recycled row does not keep the previous user's age.
        try {
            int age = DateUtil.getAge(DateUtil.parseDate(bean.getBirthday()));
            holder.age.setText(age + "岁");
        } catch (Exception e) {
            holder.age.setText("");
            e.printStackTrace();
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when the row was bound, not a position looked
                    // up at click time.
                    listener.onResult(position);
                }
            }
        });
    }
}
