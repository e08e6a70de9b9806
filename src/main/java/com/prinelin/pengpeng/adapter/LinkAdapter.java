/*
 * Lists PhoneDto contacts in a RecyclerView, one link_item row each showing a name and a phone
 * number. bindItem shows the number in the name field when the contact has no name. A row tap
 * sends an SMS invitation through ApiRequests.sendSms. The reply arrives in a CallbackTask whose
 * success path parses the body as JSON and shows a toast chosen by its status field. A contact
 * with no number gets a toast instead of a request.
 */
package com.prinelin.pengpeng.adapter;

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
import com.prinelin.pengpeng.model.PhoneDto;
import com.prinelin.pengpeng.net.ApiRequests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PhoneDto> phones;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((LinkViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LinkAdapter(Context context, List<PhoneDto> phones) {
        this.context = context;
        this.phones = phones;
    }

    @NonNull
    public LinkViewHolder createHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.link_item, parent, false);
        return new LinkViewHolder(view);
    }

    public void bindItem(@NonNull LinkViewHolder holder, int position) {
        PhoneDto phone = phones.get(position);
        // A null entry is skipped, so none of the row's text or its click handler is set.
        if (phone != null) {
            // For example, an empty name with phone "123" shows "123" in both text views.
            if (TextUtils.isEmpty(phone.getName())) {
                holder.nameView.setText(phone.getTelPhone());
            } else {
                holder.nameView.setText(phone.getName());
            }
            holder.phoneView.setText(phone.getTelPhone());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The number is checked when the row is tapped, not when it is bound, using
                    // the phone object this handler captured.
                    if (!TextUtils.isEmpty(phone.getTelPhone())) {
                        // Every '+' is stripped before sending, so "+123" goes out as "123".
                        ApiRequests.sendSms(phone.getTelPhone().replace("+", ""), "", new CallbackTask() {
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
                                    // A status of "200" picks the first toast, and any other
                                    // status or a missing one picks the second. A body that is not
                                    // valid JSON shows no toast at all.
                                    if ("200".equals(object.optString("status"))) {
                                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed request ends here with no toast and no change to the row.
                            public void handleFailure(String body) {
                            }
                        });
                    } else {
                        Toast.makeText(context, "电话号码不存在,不能邀请", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    class LinkViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, phoneView;
        private ImageView img;

        public LinkViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.linkName);
            phoneView = itemView.findViewById(R.id.linkPhone);
            img = itemView.findViewById(R.id.linkImg);

        }
    }

}
