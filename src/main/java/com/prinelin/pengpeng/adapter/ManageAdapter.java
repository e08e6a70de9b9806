/*
 * Shows a mixed list of ManageBean entries. Entries with a non-empty type become header rows (view
 * type 1, manager_item_1), and the rest become member rows (view type 2, manager_item_2) with
 * avatar, name, sex and age. Position 0 decides which flag view and which buttons appear. The
 * zhuan and ti buttons open a confirm dialog through showActionDialog. On confirm, it calls one of
 * three ApiRequests endpoints chosen by the action and the adapter's type. A successful ti request
 * removes the entry from the shared manages list and refreshes every row.
 */
package com.prinelin.pengpeng.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.ManageBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ManageBean> manages;
    /**
     * Fixed per adapter. With 1, zhuan shows on rows past the first and ti goes through
     * groupUserKickOutApply using the entry's id. Any other value hides zhuan and sends ti through
     * matchmakerKickOutApply using the userId.
     */
    private int type;
    /**
     * Set by showActionDialog and read by both of that dialog's callbacks to dismiss it.
     */
    private Dialog dialog;

    public ManageAdapter(Context context, List<ManageBean> manages, int type) {
        this.context = context;
        this.manages = manages;
        this.type = type;
    }


    @Override
    public int getItemCount() {
        return manages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty type makes a member row (2). Any other text makes a header row (1) that
        // displays that text.
        if (!TextUtils.isEmpty(manages.get(position).getType())) {
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for view types other than 1 or 2, and getItemViewType returns just those
        // two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.manager_item_1, parent, false);
                holder = new ManageTextViewHolder(view1);
                break;
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.manager_item_2, parent, false);
                holder = new ManageViewHolder(view2);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final ManageBean bean = manages.get(position);
        // The holder class, set by getItemViewType for this position, decides whether the bean is
        // drawn as header text or as a member row.
        if (holder instanceof ManageTextViewHolder) {
            ((ManageTextViewHolder) holder).wordView.setText(bean.getType());
        } else if (holder instanceof ManageViewHolder) {
            ManageViewHolder viewHolder = (ManageViewHolder) holder;

            // Position 0 puts the isMatchmaker image in flag1 and hides ti and zhuan. Every other
            // row hides flag1, shows both buttons and puts the image in flag. A header at position
            // 0 takes the text branch instead.
            if (position == 0) {
                viewHolder.flag.setVisibility(View.VISIBLE);
                viewHolder.flag1.setVisibility(View.VISIBLE);
                // An isMatchmaker value of 3 selects y_h; every other value selects d_s, in both
                // branches.
                if (bean.getIsMatchmaker() == 3) {
                    viewHolder.flag1.setImageResource(R.drawable.y_h);

                } else {
                    viewHolder.flag1.setImageResource(R.drawable.d_s);
                }
                viewHolder.ti.setVisibility(View.INVISIBLE);
                viewHolder.zhuan.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.flag1.setVisibility(View.INVISIBLE);
                viewHolder.ti.setVisibility(View.VISIBLE);
                viewHolder.zhuan.setVisibility(View.VISIBLE);
                if (bean.getIsMatchmaker() == 3) {
                    viewHolder.flag.setImageResource(R.drawable.y_h);

                } else {
                    viewHolder.flag.setImageResource(R.drawable.d_s);
                }
            }
            // Sex 0 gets nvteam and every other value gets nanteam. Here 0 is the value tested,
            // where LikeAdapter tests 1.
            if (bean.getSex() == 0) {
                viewHolder.sex.setImageResource(R.drawable.nvteam);
            } else {
                viewHolder.sex.setImageResource(R.drawable.nanteam);
            }

            try {
                // A parse failure is caught and printed only, so the age text is not set for this
                // bean.
                int age = DateUtil.getAge(DateUtil.parseDate(bean.getBirthday()));
                viewHolder.age.setText(age + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.name.setText(bean.getUserName());

            String headImg = bean.getHeadImg();
            // An empty headImg skips loading, leaving the icon as it is.
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoadUtil.loadImage(context, viewHolder.icon, headImg);
            }
            // Overrides the zhuan visibility set above. Only type 1 with a non-zero position keeps
            // it visible, so any other type hides zhuan on every row.
            if (type == 1 && position != 0) {
                viewHolder.zhuan.setVisibility(View.VISIBLE);
            }else{
                viewHolder.zhuan.setVisibility(View.INVISIBLE);
            }

            viewHolder.zhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1 always passes the entry's id, whatever the type.
                    showActionDialog(bean.getId(), "" + bean.getUserName() + "", "", "", 1,position);
                }
            });
            viewHolder.ti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 passes the entry's id and other types pass its userId.
                    // showActionDialog sends this id to the kick endpoint that matches the same
                    // type.
                    if (type == 1) {
                        showActionDialog(bean.getId(), "" + bean.getUserName() + "", "", "", 2,position);
                    } else {
                        showActionDialog(bean.getUserId(), "" + bean.getUserName() + "", "", "", 2,position);
                    }
                }
            });

        }

    }

    /**
     * The entry is fetched by pos when the dialog opens and later removed by object, not index. So
     * if the list shifts while a request is pending, the entry fetched here is still the one
     * removed.
     */
    private void showActionDialog(final int id, String title, String message, String confirm, final int action, final int pos) {
        final ManageBean item = manages.get(pos);
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException when a button is tapped.
        dialog = DialogUtil.showConfirmDialog((Activity) context, title, message, confirm, new DialogUtil.DialogCallback() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the request is sent, so it closes whatever the
                // outcome.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                switch (action) {
                    case 1:
                        ApiRequests.groupUserTransferApply(id, new CallbackTask() {
                            @Override
                            public void onFailure(Object body) {
                                handleFailure((String) body);
                            }

                            @Override
                            public void onSuccess(Object body) {
                                handleSuccess((String) body);
                            }

                            public void handleSuccess(String body) {
                                try {
                                    JSONObject object = new JSONObject(body);
                                        // A transfer counts as done only when status is "200" and
                                        // data is 1; otherwise the server's msg is shown. The list
                                        // is not changed either way, and invalid JSON shows
                                        // nothing.
                                        if ("200".equals(object.optString("status"))) {
                                            if (object.optInt("data") == 1) {
                                                Toast.makeText(context, "转让管理员成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            public void handleFailure(String body) {
                            }
                        });
                        break;
                    case 2:
                        if (type == 1) {
                            ApiRequests.groupUserKickOutApply(id, new CallbackTask() {
                                @Override
                                public void onFailure(Object body) {
                                    handleFailure((String) body);
                                }

                                @Override
                                public void onSuccess(Object body) {
                                    handleSuccess((String) body);
                                }

                                public void handleSuccess(String body) {
                                    try {
                                        JSONObject object = new JSONObject(body);
                                            if ("200".equals(object.optString("status"))) {
                                                // The entry leaves the list only when status is
                                                // "200" and data is 1. notifyDataSetChanged then
                                                // rebinds every row, so the positions captured by
                                                // click handlers match the shortened list.
                                                if (object.optInt("data") == 1) {
                                                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                                    manages.remove(item);
                                                    ManageAdapter.this.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                public void handleFailure(String body) {
                                }
                            });
                        } else {
                            ApiRequests.matchmakerKickOutApply(id, new CallbackTask() {
                                @Override
                                public void onFailure(Object body) {
                                    handleFailure((String) body);
                                }

                                @Override
                                public void onSuccess(Object body) {
                                    handleSuccess((String) body);
                                }

                                public void handleSuccess(String body) {
                                    try {
                                        JSONObject object = new JSONObject(body);
                                            // Unlike the group kick above, this path removes the
                                            // entry on status "200" alone, without checking data.
                                            if ("200".equals(object.optString("status"))) {
                                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                                manages.remove(item);
                                                ManageAdapter.this.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                public void handleFailure(String body) {
                                }
                            });
                        }

                        break;

                }
            }

            // Cancelling only closes the dialog; no request is sent.
            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Member row views. flag, flag1, zhuan and ti change visibility by position and type in
     * onBindViewHolder.
     */
    class ManageViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView name;
        private ImageView sex;
        private TextView age;
        private ImageView flag;
        private ImageView flag1;
        private ImageView zhuan;
        private ImageView ti;

        public ManageViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.manageIcon);
            name = itemView.findViewById(R.id.manageName);
            sex = itemView.findViewById(R.id.manageSex);
            age = itemView.findViewById(R.id.manageAge);
            flag = itemView.findViewById(R.id.manageFlag);
            flag1 = itemView.findViewById(R.id.manageFlag_1);
            zhuan = itemView.findViewById(R.id.manageZhuan);
            ti = itemView.findViewById(R.id.manageTi);

        }
    }

    class ManageTextViewHolder extends RecyclerView.ViewHolder {
        private TextView wordView;

        public ManageTextViewHolder(@NonNull View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.tvWord);
        }
    }
}
