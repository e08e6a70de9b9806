/*
 * Shows TeamMessage entries as rows with avatar, name, sex icon, age, formatted add time and an
 * action button. The button's image and click effect depend on haveBaseInfo and applyState. For
 * haveBaseInfo 1 the button drives a two-step server flow: agreeMatchmakerApply moves applyState
 * from 0 to 1, then receiveReward moves rewardState from 0 to 1. Each success updates the row and
 * the bean in place and notifies OnItemActionListener. For haveBaseInfo 0 with applyState not 5,
 * the button sends an invite through sendMsg and shows a toast with the result. Tapping elsewhere
 * on the row opens NewPersonActivity for the message's user.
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
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.TeamMessage;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMessageAdapter extends RecyclerView.Adapter<TeamMessageAdapter.TeamMessageViewHolder> {

    private OnItemActionListener listener;

    /**
     * Called only after the server replies with status "200". This adapter always passes 1 as the
     * type.
     */
    public interface OnItemActionListener {
        void onAccepted(int position, int type);

        void onRewardReceived(int position, int type);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private Context context;
    private List<TeamMessage> teamMessages;


    /**
     * Keeps the caller's list by reference, so the in-place bean updates made by the button
     * handlers are still there when rows are bound again from the same list.
     */
    public TeamMessageAdapter(Context context, List<TeamMessage> teamMessages) {
        this.context = context;
        this.teamMessages = teamMessages;
    }

    @Override
    public int getItemCount() {
        return teamMessages.size();
    }


    @NonNull
    @Override
    public TeamMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.team_message_item, parent, false);
        return new TeamMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamMessageViewHolder holder, int position) {
        final TeamMessage message = teamMessages.get(position);

        // For a null message, or a null user-info object, binding stops early and the holder's
        // views stay as they were.
        if (message == null) return;

        // Age and sex are made visible first because the haveBaseInfo 0 branch hides them. Without
        // this reset, a recycled row would keep them hidden for a message that has base info.
        holder.age.setVisibility(View.VISIBLE);
        holder.sex.setVisibility(View.VISIBLE);

        TeamMessage.ZxUserInfoVo zxUserInfoVo = message.getZxUserInfoVo();
        if (zxUserInfoVo == null) return;


        holder.name.setText(zxUserInfoVo.getUserName());

        ImageLoadUtil.loadImageWithPlaceholder(context, holder.avatar, message.getZxUserInfoVo().getHeadImg(), R.drawable.xiaoxi_defa);

        if (message.getZxUserInfoVo().getSex() == 0) {
            holder.sex.setImageResource(R.drawable.nvteam);
        } else {
            holder.sex.setImageResource(R.drawable.nanteam);
        }
        // If the birthday is missing or cannot be parsed, the exception is only logged and the age
        // text is left as it was.
        try {
            int age = DateUtil.getAge(DateUtil.parseDate(message.getZxUserInfoVo().getBirthday()));
            holder.age.setText(age + "岁");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String addTime = message.getAddTime();
        holder.date.setText(DateUtil.formatDate(addTime));

        // haveBaseInfo 0 rows show a phone or account number in place of profile details.
        // haveBaseInfo 1 rows show the apply and reward status. Any other value leaves the button
        // and money views as they were.
        switch (message.getHaveBaseInfo()) {
            case 0:
                // applyState 5 uses the yiguoqi image, hides both money views and shows the user's
                // mobile phone as the name.
                if (message.getApplyState() == 5) {
                    holder.button.setImageResource(R.drawable.yiguoqi);
                    holder.moneyCount.setVisibility(View.INVISIBLE);
                    holder.moneyIcon.setVisibility(View.INVISIBLE);
                    holder.name.setText(message.getZxUserInfoVo().getMobilePhone());
                    holder.age.setVisibility(View.GONE);
                    holder.sex.setVisibility(View.GONE);

                } else {
                    holder.button.setImageResource(R.drawable.yaoqingxiazai);
                    int hoursSince = DateUtil.getHoursSince(addTime);
                    // Counts down a 24-hour window. If getHoursSince returns 10, hoursLeft is 24 -
                    // 10 = 14 and the text reads "14小时过期". At 24 hours or more the text is not
                    // set, so the view keeps its earlier text.
                    int hoursLeft = 24 - hoursSince;
                    holder.moneyCount.setVisibility(View.VISIBLE);
                    if (hoursLeft > 0) {
                        holder.moneyCount.setText(hoursLeft + "小时过期");
                    }

                    holder.moneyIcon.setVisibility(View.GONE);
                    holder.name.setText(message.getAccountNumber());
                    holder.age.setVisibility(View.GONE);
                    holder.sex.setVisibility(View.GONE);
                }
                break;
            case 1:
                // This branch keeps the name, age and sex from the user info on screen. Only the
                // button image and money views reflect the state. applyState values other than 0,
                // 1, 3 and 5 leave the button image as it was.
                if(message.getApplyState()==5){
                    holder.button.setImageResource(R.drawable.yiguoqi);
                    holder.moneyCount.setVisibility(View.INVISIBLE);
                    holder.moneyIcon.setVisibility(View.INVISIBLE);

                }else {
                    if (message.getApplyState() == 0) {
                        holder.button.setImageResource(R.drawable.tongyi);
                        holder.moneyCount.setVisibility(View.INVISIBLE);
                        holder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                    if (message.getApplyState() == 1) {//同意了，判断是否领取
                        // rewardState 0 shows the lingqu image and the amount prefixed with "+",
                        // so a pMoney of 20 reads "+20". Any other rewardState shows yilingqu and
                        // hides the money views.
                        if (message.getRewardState() == 0) {
                            holder.button.setImageResource(R.drawable.lingqu);
                            holder.moneyCount.setVisibility(View.VISIBLE);
                            holder.moneyIcon.setVisibility(View.VISIBLE);
                            holder.moneyCount.setText("+" + message.getpMoney());
                        } else {
                            holder.button.setImageResource(R.drawable.yilingqu);
                            holder.moneyCount.setVisibility(View.INVISIBLE);
                            holder.moneyIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (message.getApplyState() == 3) {
                        holder.button.setImageResource(R.drawable.tuichuduiwu);
                        holder.moneyCount.setVisibility(View.INVISIBLE);
                        holder.moneyIcon.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        // Captured once at bind time. applyState, by contrast, is read from the bean when the
        // click happens, so the in-place updates below apply to later clicks without a rebind.
        final int haveBaseInfo = message.getHaveBaseInfo();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewPersonActivity.class);
                // The user id is passed under the extra key "10015".
                intent.putExtra("10015", message.getUserId());
                context.startActivity(intent);
            }
        });

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree check comes first and the reward check reads applyState again
                // afterwards. applyState becomes 1 only inside the agree success callback.
                if (haveBaseInfo == 1) {
                    if (message.getApplyState() == 0) {
                        // onFailure does nothing, so the row stays unchanged and the user can tap
                        // again.
                        ApiRequests.agreeMatchmakerApply(message.getId(), new CallbackTask<String>() {
                            @Override
                            public void onFailure(String msg) {
                            }

                            @Override
                            public void onSuccess(String msg) {
                                try {
                                    String status = new JSONObject(msg).optString("status");
                                    // Only a JSON reply whose "status" is the string "200" counts
                                    // as success. optString returns an empty string for a missing
                                    // key, so such a reply is ignored. The view changes match the
                                    // bind branch for applyState 1 with rewardState 0.
                                    if ("200".equals(status)) {
                                        holder.button.setImageResource(R.drawable.lingqu);
                                        holder.moneyCount.setVisibility(View.VISIBLE);
                                        holder.moneyIcon.setVisibility(View.VISIBLE);
                                        holder.moneyCount.setText("+" + message.getpMoney());
                                        // Writing the new state into the bean keeps the next click
                                        // and any later rebind consistent with what the row now
                                        // shows.
                                        message.setApplyState(1);
                                        if (listener != null)
                                            listener.onAccepted(position, 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                    if (message.getApplyState() == 1) {//同意了，判断是否领取
                        if (message.getRewardState() == 0) {
                            //这里需要去领取
                            ApiRequests.receiveReward(message.getId(), new CallbackTask<String>() {
                                @Override
                                public void onFailure(String msg) {
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    try {
                                        String status = new JSONObject(msg).optString("status");
                                        // On success the row matches the claimed-reward bind
                                        // branch. rewardState becomes 1, so a later tap on this
                                        // row sends no further reward request.
                                        if ("200".equals(status)) {
                                            holder.button.setImageResource(R.drawable.yilingqu);
                                            holder.moneyCount.setVisibility(View.INVISIBLE);
                                            holder.moneyIcon.setVisibility(View.INVISIBLE);
                                            message.setRewardState(1);
                                            if (listener != null)
                                                listener.onRewardReceived(position, 1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }

                // Read after the haveBaseInfo 1 block. For haveBaseInfo 1 the invite branch below
                // is skipped whatever the state.
                final int applyState = message.getApplyState();
                if (haveBaseInfo == 0 && applyState != 5) {
                            // TextUtils.isEmpty is true for both null and "", so a message without
                            // an account number makes the click do nothing.
                            if (!TextUtils.isEmpty(message.getAccountNumber())) {
                                ApiRequests.sendMsg(message.getAccountNumber(), 1, new CallbackTask<String>() {
                                    @Override
                                    public void onFailure(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(String msg) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(msg);
                                            String status = jsonObject.optString("status");
                                            // Any status other than "200" shows the failure toast.
                                            // A transport failure goes to onFailure, which shows
                                            // nothing.
                                            if ("200".equals(status)) {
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

    /**
     * Holds the views of one team_message_item row. The bind and click code switch moneyCount and
     * moneyIcon between VISIBLE, INVISIBLE and GONE.
     */
    class TeamMessageViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView name, age, date, moneyCount;
        private ImageView sex, button, moneyIcon;

        public TeamMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.teamMessageIcon);
            name = (TextView) itemView.findViewById(R.id.teamMessageName);
            sex = (ImageView) itemView.findViewById(R.id.teamMessageSex);
            age = (TextView) itemView.findViewById(R.id.teamMessageAge);
            date = (TextView) itemView.findViewById(R.id.teamMessageDate);
            button = (ImageView) itemView.findViewById(R.id.teamMessageButton);
            moneyCount = (TextView) itemView.findViewById(R.id.teamMessageMoneyCount);
            moneyIcon = (ImageView) itemView.findViewById(R.id.teamMessageMoneyIcon);
        }
    }
}
