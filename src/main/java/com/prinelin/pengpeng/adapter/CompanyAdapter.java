/*
 * Shows ParBean.CompanyBean groups in a RecyclerView and lets the user act on one by tapping its
 * row. Each bind fills the logo, name, contact, member count, a membership status label and a type
 * badge. It then installs a click listener that captures the bean and its inRanks value as they
 * were at bind time. Tapping a joined group opens the owner screen or the visitor screen,
 * depending on whether the saved user id matches the group's owner id. Tapping an unjoined group
 * sends a join request; on success the bean is marked as applied and the whole list rebinds.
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
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.HongGroupActivity;
import com.prinelin.pengpeng.activitys.OtherHongGroupActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.ParBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    private Context context;
    private List<ParBean.CompanyBean> companies;

    public CompanyAdapter(Context context, List<ParBean.CompanyBean> companies) {
        this.context = context;
        this.companies = companies;
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.partern_item, viewGroup, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CompanyViewHolder viewHolder, int position) {
        final ParBean.CompanyBean bean = companies.get(position);

        if (bean == null) return;

        ImageLoadUtil.loadImage(context, viewHolder.icon, bean.getLogo());
        viewHolder.nameText.setText(bean.getName());
        String manager = "管理员：" + bean.getLinkMan();
        viewHolder.managerText.setText(manager);
        // Appending an empty string turns the count into text; passing the int directly would make
        // setText treat it as a string resource id.
        String num = bean.getRanksSize() + "";
        viewHolder.numText.setText(num);

        final int inRanks = bean.getInRanks();
        // Only state 2 (not joined) shows the point icon; states 0 (applied) and 1 (joined) hide
        // it with GONE.
        switch (inRanks) {
            case 0:
                viewHolder.statusText.setText("已申请");
                viewHolder.pointIcon.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.statusText.setText("我的队伍");
                viewHolder.pointIcon.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.statusText.setText("申请加入");
                viewHolder.pointIcon.setVisibility(View.VISIBLE);
                break;
        }

        // The group type picks the badge, with a separate drawable for each of 1, 2 and 3.
        final int type = bean.getType();
        switch (type) {
            case 1:
                viewHolder.flagIcon.setImageResource(R.drawable.qiyehong);
                break;
            case 2:
                viewHolder.flagIcon.setImageResource(R.drawable.gaoxiaohong);
                break;
            case 3:
                viewHolder.flagIcon.setImageResource(R.drawable.tuantihong);
                break;
        }

        // 详情查看
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0：已申请 1：已加入 2：未加入
                if (inRanks != 0) {
                    // Only joined groups navigate. The user id saved as a string under "user_id"
                    // is parsed and compared with the group's owner id to pick the screen.
                    if (inRanks == 1) {
                        int userId = Integer.parseInt(PreferenceHelper.getInstance(context).getString("user_id"));
                        if (userId == bean.getUserId()) {
                            // 是我的队伍, type:1.企业| 2. 高校| 3. 团体
                            Intent intent = new Intent(context, HongGroupActivity.class);
                            // The owner screen receives the group id and the type, while the
                            // visitor screen below receives only the id; both are passed under the
                            // keys shown.
                            intent.putExtra("10012", bean.getId());
                            intent.putExtra("10013", type);
                            // The cast requires the adapter's context to be an Activity; any other
                            // Context throws ClassCastException here.
                            IntentUtils.startActivity((Activity) context, intent);
                        } else {
                            Intent intent = new Intent(context, OtherHongGroupActivity.class);
                            intent.putExtra("10012", bean.getId());
                            IntentUtils.startActivity((Activity) context, intent);
                        }
                    } else if (inRanks == 2) {
                        // 申请加入
                        ApiRequests.applyGroupUser(bean.getId(), new CallbackTask<String>() {
                            @Override
                            public void onFailure(String result) {
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String r = json.optString("status");
                                    // A status of "200" sets the bean to 0 (applied) and rebinds.
                                    // The rebind replaces this listener with one whose captured
                                    // inRanks is 0, so a second tap sends nothing. Any other
                                    // status shows the server's msg text.
                                    if ("200".equals(r)) {
                                        bean.setInRanks(0);
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A response that is not valid JSON is only logged, and the
                                    // row keeps its current state.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    /**
     * Caches the row's child views once per created holder, so onBindViewHolder does no lookups.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView nameText, managerText, numText;
        TextView statusText;
        ImageView flagIcon, pointIcon;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.singleParIcon);
            nameText = itemView.findViewById(R.id.singleParName);
            managerText = itemView.findViewById(R.id.singleParManager);
            flagIcon = itemView.findViewById(R.id.singleParFlag);
            numText = itemView.findViewById(R.id.singleParNum);
            statusText = itemView.findViewById(R.id.applyStatus);
            pointIcon = itemView.findViewById(R.id.applyPoint);
        }
    }
}
