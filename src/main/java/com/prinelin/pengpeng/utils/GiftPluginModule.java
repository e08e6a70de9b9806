/*
 * Adds a gift button to the RongIM chat extension bar. Tapping it opens a bottom popup with a
 * four-column grid of gifts fetched from the server, the user's balance, a send icon and a
 * recharge link. The popup is built once and reused, but each open makes a fresh gift list and
 * adapter and resets the selection before the list request returns. Sending posts the chosen gift
 * to the server for the chat partner whose id is read from preferences; on success it updates the
 * balance and sends a custom Rong message describing the gift, while error statuses lead to toasts
 * or a recharge dialog opening MoneyActivity.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.MoneyActivity;
import com.prinelin.pengpeng.model.AllGiftBean;
import com.prinelin.pengpeng.model.GiftBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.base.CallbackTask;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//自定义消息的加号功能
public class GiftPluginModule implements IPluginModule, View.OnClickListener {
    /**
     * Created on the first showGiftPopup call and reused afterwards, together with popupView and
     * slideAnimation.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation slideAnimation;
    private ImageView giftSendIcon;
    private TextView totalMoneyView;
    /**
     * Position of the chosen gift in giftList; reset to 0 on every open and read by the send click
     * handler.
     */
    int selectedIndex = 0;
    /**
     * Activity from the latest showGiftPopup call; used as the context for toasts, dialogs,
     * preferences and starting MoneyActivity in onClick.
     */
    private Activity activity;
    private Dialog rechargeDialog;
    //暂时没有礼物的图片资源
    private int[] giftResIds = {

    };
    private String[] giftNames = {
            "", "", "",
            "", "",
            "", "",
            ""
    };
    /**
     * Shared by the adapter and both click handlers; a new list is made on each open and then
     * filled in place when the server answers.
     */
    ArrayList<GiftBean> giftList;
    /**
     * Balance block from the last gift-list response; its kPMoney value is what totalMoneyView
     * first shows.
     */
    private AllGiftBean.UserMoney userMoney;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.liwu_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Opens the popup in the Activity that hosts the chat fragment.
        showGiftPopup(currentFragment.getActivity());
    }


    public void showGiftPopup(final Activity activity) {
        this.activity = activity;
        // View, window and animation are built only on the first call; a focusable window with a
        // background drawable and outside touch enabled closes on back or on a tap outside it.
        if (null == popupWindow) {
            popupView = View.inflate(activity, R.layout.pop_item, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Moves the popup from one full parent height below (y from 1 to 0, relative to
            // parent) up to its resting place over 200 ms, speeding up as it goes.
            slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(200);
        }

        RecyclerView rvGift = (RecyclerView) popupView.findViewById(R.id.plginRecyclerView);
        rvGift.setLayoutManager(new GridLayoutManager(activity, 4));
        // A new list and adapter on every open drop the gifts from the last open, so the grid
        // stays empty until the request below fills it.
        giftList = new ArrayList<>();
        selectedIndex = 0;//重新打开时选中的是第一个礼物
        final GiftAdapter giftAdapter = new GiftAdapter(activity, giftList);
        rvGift.setAdapter(giftAdapter);

        giftSendIcon = (ImageView) popupView.findViewById(R.id.popZengSong);
        totalMoneyView = (TextView) popupView.findViewById(R.id.tvAllMoney);
        // The send icon and the recharge text both go to onClick(View), which tells them apart by
        // view id.
        giftSendIcon.setOnClickListener(this);
        popupView.findViewById(R.id.tvChong).setOnClickListener(this);

        // The plugin icon view only supplies the window to attach to; the gravity puts the popup
        // at the bottom centre of that window.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.rc_ext_plugin_icon), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(slideAnimation);
        giftAdapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position) {
                // Every selection flag is cleared before the tapped one is set, so exactly one
                // gift is highlighted after the full redraw.
                for (int i = 0, listSize = giftList.size(); i < listSize; i++) {
                    giftList.get(i).setSelectGift(false);
                }
                giftList.get(position).setSelectGift(true);
                giftAdapter.notifyDataSetChanged();
                selectedIndex = position;
            }
        });

        // The fetch runs after the popup is already visible; a failure is ignored, leaving the
        // grid empty and the send tap doing nothing.
        ApiRequests.getGiftInfoList(new CallbackTask() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onFailure(Object o) {
                ignoreResponse((String) o);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    // Only status "200" is handled; the data object is mapped into AllGiftBean
                    // with GsonUtil, and any other status leaves the list untouched.
                    if ("200".equals(status)) {
                        AllGiftBean allGiftBean = GsonUtil.fromJson(jsonObject.optJSONObject("data").toString(), AllGiftBean.class);
                        ArrayList<GiftBean> tempGiftList = allGiftBean.getZxGiftInfos();
                        // Each gift gets a local resource id when one exists at its index, and the
                        // first gift is flagged selected to agree with selectedIndex 0.
                        for (int i = 0; i < tempGiftList.size(); i++) {
                            GiftBean giftBean = tempGiftList.get(i);
                            if (i < giftResIds.length) {
                                giftBean.setResId(giftResIds[i]);
                            }
                            giftBean.setGiftName(giftBean.getGiftName());
                            if (i == 0) {
                                giftBean.setSelectGift(true);
                            }
                        }

                        userMoney = allGiftBean.getZxUserMoney();
                        totalMoneyView.setText("" + userMoney.getkPMoney());
                        // Clearing and refilling the same list object, instead of assigning a new
                        // one, keeps the adapter and the click handlers pointing at the data that
                        // is drawn.
                        giftList.clear();
                        giftList.addAll(tempGiftList);
                        giftAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void ignoreResponse(String s) {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popZengSong:
                if (giftList.isEmpty()) {//礼物列表还没取到
                    break;
                }
                // selectedIndex is in range here because it is reset to 0 on open and otherwise
                // only set from tapped positions of the current list.
                final GiftBean gift = giftList.get(selectedIndex);
                // The chat partner id stored under targetId_RONG is parsed to an int for the
                // server call but passed as the original string to the Rong message.
                final String targetId = PreferenceHelper.getInstance(activity).getString("targetId_RONG");
                ApiRequests.givingGift(Integer.parseInt(targetId), gift.getId(), new CallbackTask() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onFailure(Object o) {
                        ignoreResponse((String) o);
                    }

                    public void handleResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.optString("status");
                            // Status picks the outcome: 200 means the gift went through, -2001,
                            // -2002 and -2003 are errors shown to the user, and any other status
                            // does nothing.
                            switch (status) {
                                case "200":
                                    // On success the data field holds the new balance, shown as
                                    // given.
                                    totalMoneyView.setText(jsonObject.optString("data"));
                                    // Message payload: both gift descriptions, the gift id and its
                                    // standard image address, turned into JSON bytes for
                                    // CustomizeMessage.
                                    final JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("content", gift.getGiftDescribe());
                                        obj.put("contentNext", gift.getGiftBeDescribe());
                                        obj.put("id", gift.getId());
                                        obj.put("url", gift.getGiftImgStandard());
                                        byte[] giftBytes = obj.toString().getBytes();
                                        CustomizeMessage giftMessage = new CustomizeMessage(giftBytes);
                                        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, giftMessage);
                                        // Sent into the private conversation with targetId; every
                                        // send callback is empty, so nothing here reacts to
                                        // progress, success or error of the send.
                                        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                            @Override
                                            public void onProgress(Message message, int i) {

                                            }

                                            @Override
                                            public void onCanceled(Message message) {

                                            }

                                            @Override
                                            public void onAttached(Message message) {

                                            }

                                            @Override
                                            public void onSuccess(Message message) {

                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "-2001":
                                    Toast.makeText(activity, "权限不足，不能送礼物", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-2003":
                                    //余额不足
                                    rechargeDialog = DialogUtil.showConfirmDialog(activity, "你的嘭嘭豆余额不足以购买礼物，请充值", "取消", "去充值", new DialogUtil.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                                                rechargeDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onConfirm() {
                                            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                                                rechargeDialog.dismiss();
                                            }
                                            Intent rechargeIntent = new Intent(activity, MoneyActivity.class);
                                            IntentUtils.startActivity(activity, rechargeIntent);
                                        }
                                    });
                                    break;
                                case "-2002":
                                    Toast.makeText(activity, "接收人参数错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void ignoreResponse(String s) {

                    }
                });
                break;
            case R.id.tvChong:
                // The recharge link opens MoneyActivity directly and leaves the popup open.
                Intent intent = new Intent(activity, MoneyActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
        }
    }

    /**
     * Grid adapter over the shared gift list; the adapter itself is the click listener of every
     * cell, and each cell's position is kept as its view tag so a click maps back to a gift.
     */
    public static class GiftAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<GiftBean> gifts;
        private Context context;

        public interface OnGiftClickListener {
            void onGiftClick(int position);
        }

        private OnGiftClickListener clickListener;

        public GiftAdapter(Context context, List<GiftBean> gifts) {
            this.context = context;
            this.gifts = gifts;

        }

        public void setOnGiftClickListener(OnGiftClickListener listener) {
            clickListener = listener;
        }

        @Override
        @NonNull
        public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);
            GiftViewHolder viewHolder = new GiftViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindGiftHolder((GiftViewHolder) holder, position);
        }

        /**
         * Loads the standard image, name and price; selected gifts get the highlight rectangle and
         * the rest a white background, so a recycled holder always has its look reset.
         */
        public void bindGiftHolder(@NonNull final GiftViewHolder holder, int position) {
            GiftBean giftBean = gifts.get(position);
            ImageLoadUtil.loadImage(context, holder.giftIcon, giftBean.getGiftImgStandard());
            holder.giftName.setText(giftBean.getGiftName());
            holder.giftMoney.setText(giftBean.getpMoney() + "");
            if (giftBean.isSelectGift()) {
                holder.giftContainer.setBackgroundResource(R.drawable.gift_select_rect);
            } else {
                holder.giftContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The tag is set again on every bind because recycled views move to new positions.
            holder.itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                // The cast relies on bindGiftHolder having stored an Integer tag on this view.
                clickListener.onGiftClick((int) v.getTag());
            }
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            ImageView giftIcon;
            TextView giftName;
            TextView giftMoney;
            LinearLayout giftContainer;

            public GiftViewHolder(@NonNull View itemView) {
                super(itemView);
                giftIcon = (ImageView) itemView.findViewById(R.id.giftPuginIcon);
                giftName = (TextView) itemView.findViewById(R.id.giftPuginName);
                giftMoney = (TextView) itemView.findViewById(R.id.giftPuginMoney);
                giftContainer = (LinearLayout) itemView.findViewById(R.id.giftContainer);
            }
        }
    }
}
