/*
 * Shows team messages in a RecyclerView; each row is a user with an avatar, name, sex, age, time
 * and one action image. Two fields set the row's look and behaviour. haveBaseInfo chooses between
 * the download-invite flow (0) and the registered-user application flow (1), and applyState
 * chooses the image within each flow. Binding first resets the views that some branches hide, then
 * fills the common fields, then applies the per-state look. Tapping the row opens
 * NewPersonActivity for the message's user. Tapping the action button either approves a pending
 * application or sends an invite to the stored account number.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.TeamMessage;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMessageAdapter2 extends RecyclerView.Adapter<TeamMessageAdapter2.TeamMessageViewHolder> {

    private Context context;
    private List<TeamMessage> messages;

    public TeamMessageAdapter2(Context context, List<TeamMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public TeamMessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.team_message_item, viewGroup, false);
        return new TeamMessageViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final TeamMessageViewHolder viewHolder, int position) {

        final TeamMessage message = messages.get(position);

        if (message == null) return;

        // 显示年龄、性别以及用户名（手机号）
        viewHolder.ageText.setVisibility(View.VISIBLE);
        // Age and sex are made visible on every bind because the haveBaseInfo 0 branch hides them;
        // without this reset, a recycled holder would keep them hidden for a registered user.
        viewHolder.sexIcon.setVisibility(View.VISIBLE);

        // The user name is shown by default; the haveBaseInfo 0 branch later overwrites it with
        // the mobile phone number.
        viewHolder.nameText.setText(message.getZxUserInfoVo().getUserName());
        ImageLoadUtil.loadImageWithPlaceholder(context, viewHolder.icon,
                message.getZxUserInfoVo().getHeadImg(),
                R.drawable.xiaoxi_defa);
        // Sex 0 selects one icon, and any other value, not only 1, selects the other.
        if (message.getZxUserInfoVo().getSex() == 0) {
            viewHolder.sexIcon.setImageResource(R.drawable.nvteam);
        } else {
            viewHolder.sexIcon.setImageResource(R.drawable.nanteam);
        }

        // Age comes from parsing the birthday and computing the years through DateUtil. Any
        // exception is caught and logged, so the rest of the row still binds.
        try {
            Date d = DateUtil.parseDate(message.getZxUserInfoVo().getBirthday());
            int age = DateUtil.getAge(d);
            viewHolder.ageText.setText(age + "岁");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置发布时间
        final String date = message.getAddTime();
        // The raw addTime is kept in date because the expiry countdown below also measures from
        // it.
        viewHolder.dateText.setText(DateUtil.formatDate(date));

        Log.e("admin", "onBindViewHolder: " + message.toString());

        // Rows with haveBaseInfo 0 show the phone number and hide age and sex. Rows with
        // haveBaseInfo 1 keep the name, age and sex and vary only the action image.
        switch (message.getHaveBaseInfo()) {
            case 0:
                // applyState 5 uses the same image as in the registered branch and hides both
                // money views with INVISIBLE, which keeps their space in the row.
                if (message.getApplyState() == 5) {
                    viewHolder.actionButton.setImageResource(R.drawable.yiguoqi);
                    viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                    viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                    viewHolder.nameText.setText(message.getZxUserInfoVo().getMobilePhone());
                    viewHolder.ageText.setVisibility(View.GONE);
                    viewHolder.sexIcon.setVisibility(View.GONE);
                } else {
                    // 设置下载按钮
                    viewHolder.actionButton.setImageResource(R.drawable.yaoqingxiazai);
                    // 设置过期时间（单位：小时）
                    int hoursLeft = 24 - DateUtil.getHoursSince(date);
                    // hoursLeft is 24 minus the hours since addTime. A message added 10 hours ago
                    // gives 14 and shows "14小时过期". At 24 hours or later the value is zero or
                    // negative, and the text is hidden instead of set.
                    viewHolder.moneyCountText.setVisibility(hoursLeft > 0 ? View.VISIBLE : View.INVISIBLE);
                    if (hoursLeft > 0) viewHolder.moneyCountText.setText(hoursLeft + "小时过期");
                    // The money icon is GONE here but only INVISIBLE in the other branches, so
                    // this branch frees the icon's space.
                    viewHolder.moneyIcon.setVisibility(View.GONE);
                    viewHolder.nameText.setText(message.getZxUserInfoVo().getMobilePhone());
                    viewHolder.ageText.setVisibility(View.GONE);
                    viewHolder.sexIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (message.getApplyState() == 5) {
                    viewHolder.actionButton.setImageResource(R.drawable.yiguoqi);
                    viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                    viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                }else {
                    // Each registered state sets its own image. State 0 is the one the click
                    // handler approves, and state 1 is what a successful approval switches to.
                    // States 3 and 4 share one image.
                    if (message.getApplyState() == 0) {
                        viewHolder.actionButton.setImageResource(R.drawable.tongyi);
                        viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                        viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                    if (message.getApplyState() == 1){
                        viewHolder.actionButton.setImageResource(R.drawable.yitongyi);
                        viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                        viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                    if (message.getApplyState() == 3){
                        viewHolder.actionButton.setImageResource(R.drawable.tuichuduiwu);
                        viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                        viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                    if (message.getApplyState() == 4){
                        viewHolder.actionButton.setImageResource(R.drawable.tuichuduiwu);
                        viewHolder.moneyCountText.setVisibility(View.INVISIBLE);
                        viewHolder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }

        // 设置其点击事件 -> 查看个人信息
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewPersonActivity.class);
                // The user id goes under the extra key "10015", and the activity is started
                // through the plain context.
                intent.putExtra("10015", message.getUserId());
                context.startActivity(intent);
            }
        });

        // 设置按钮点击事件
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // haveBaseInfo and applyState are read from the bean at tap time rather than
                // captured at bind time, so a state changed by an earlier successful approval is
                // seen here.
                int hasBase = message.getHaveBaseInfo();
                // 已经注册过的邀请加入
                if (hasBase == 1) {
                    int status = message.getApplyState();
                    // Only state 0 sends an approval; taps in any other registered state do
                    // nothing.
                    if (status == 0) {
                        // 同意按钮点击
                        ApiRequests.groupUserAgreeApply(message.getId(), new CallbackTask<String>() {
                            @Override
                            public void onFailure(String result) {
                            }

                            @Override
                            public void onSuccess(String result) {
                                Log.e("admin", "argree: " + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String r = jsonObject.optString("status");
                                    // On status "200" the bean becomes state 1 and the list
                                    // rebinds, which swaps the image and makes later taps do
                                    // nothing. Other statuses and request failures change nothing
                                    // on screen.
                                    if ("200".equals(r)) {
                                        message.setApplyState(1);
                                        notifyDataSetChanged();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else if (hasBase == 0) {
                    // 下载按钮点击
                    if (!TextUtils.isEmpty(message.getAccountNumber())) {
                        // Reached only with a non-empty account number. It calls sendMsg with the
                        // account and the literal 1, and reports the server's status by toast.
                        ApiRequests.sendMsg(message.getAccountNumber(), 1, new CallbackTask<String>() {
                            @Override
                            public void onFailure(String result) {
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String r = jsonObject.optString("status");
                                    if ("200".equals(r)) {
                                        Toast.makeText(context, "您的邀请发送成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "邀请失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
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
        return messages.size();
    }

    /**
     * Its fields are private, but the outer adapter reads them directly, which Java allows for
     * nested classes.
     */
    class TeamMessageViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView icon;
        private TextView nameText;
        private ImageView sexIcon, moneyIcon;
        private TextView ageText, dateText;
        private ImageView actionButton;
        private TextView moneyCountText;

        public TeamMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.teamMessageIcon);
            nameText = itemView.findViewById(R.id.teamMessageName);
            sexIcon = itemView.findViewById(R.id.teamMessageSex);
            ageText = itemView.findViewById(R.id.teamMessageAge);
            dateText = itemView.findViewById(R.id.teamMessageDate);
            actionButton = itemView.findViewById(R.id.teamMessageButton);
            moneyCountText = itemView.findViewById(R.id.teamMessageMoneyCount);
            moneyIcon = itemView.findViewById(R.id.teamMessageMoneyIcon);
        }
    }
}
