/*
 * Feeds a swipeable stack of user cards, filling each card with name, photo, VIP mark, an age and
 * place line, a sign and school line, a recommender line and a photo count. Tapping the card opens
 * the person's detail screen, the heart toggles a like through ApiRequests, and the chat icon
 * starts a RongIM private chat. The like state lives in each card's bean and is read again on
 * every heart tap; icon and bean change only after the server answers with status "200". setCards
 * swaps the list, and notifyCardsChanged must follow to redraw.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetia.stack_layout.StackLayout;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.NewHomeBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCardAdapter extends StackLayout.Adapter {

    /**
     * One field shared by all cards; each bind overwrites it and each heart tap recomputes it from
     * the tapped card's bean, so it never stands for any one card on its own.
     */
    int likeState = 3; // 0没有点赞， 1： 已经点赞 3: 未请求

    private List<NewHomeBean.HomeUserBean> cards;

    private Context context;


    public HomeCardAdapter(Context context, List<NewHomeBean.HomeUserBean> cards) {
        this.context = context;
        this.cards = cards;

    }

    /**
     * Only replaces the reference; the stack is not redrawn until notifyCardsChanged is called.
     */
    public void setCards(List<NewHomeBean.HomeUserBean> cards) {
        this.cards = cards;
    }

    public void notifyCardsChanged() {
        notifyDataSetChanged();
    }

    public List<NewHomeBean.HomeUserBean> getCards() {
        return cards;
    }

    @Override
    public StackLayout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StackLayout.ViewHolder holder, int position) {
        // The cast holds because createCardViewHolder only ever builds a CardViewHolder.
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    /**
     * 创建ViewHolder
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * 绑定viewholder
     */
    public void bindCardViewHolder(CardViewHolder holder, int position) {
        final NewHomeBean.HomeUserBean user = cards.get(position);
        // A null entry leaves the card's views as inflated or as last bound.
        if (user != null) {
            holder.nameText.setText(user.getUserName());
            ImageLoadUtil.loadImageWithPlaceholder(context, holder.background, user.getHeadImg(), R.drawable.quan_new_defat);
            // Only 0 and 1 change the VIP mark; any other value keeps the visibility from the
            // previous bind.
            switch (user.getIsVip()) {
                case 0:
                    holder.vipIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    break;
            }
            // Any non-null value counts as liked; the like handlers below set it to 1 or null.
            final Integer beLiked = user.getBeLiked();
            // 点赞情况
            if (beLiked != null) {
                // 已点赞
                holder.likeImage.setImageResource(R.drawable.like_new);
            } else {
                // 未点赞
                holder.likeImage.setImageResource(R.drawable.no_like_new);
            }
            // 年龄
            int age = 0;
            // If parsing the birthday or computing the age throws, the card shows age 0 instead of
            // failing the bind.
            try {
                age = DateUtil.getAge(DateUtil.parseDate(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
                age = 0;
            }
            // 地址和年龄
            String address = user.getPresentAddressStr(); // 浙江,杭州
            if (TextUtils.isEmpty(address)) {
                // Appending an empty string makes the int into text; setText given a bare int
                // would read it as a string resource id.
                holder.ageAddressText.setText(age + "");
            } else {
                // Segments are split on ASCII commas, while the shown text joins them with a
                // full-width comma.
                String[] split = address.split(",");
                // With three or more segments only the first three are read: with age 25, "A,A,B"
                // shows "25/A，B" and "A,B,C" shows "25/A，B".
                if (split.length > 2) {
                    if (split[0].equals(split[1])) {
                        holder.ageAddressText.setText(age + "/" + split[0] + "，" + split[2]);
                    } else {
                        holder.ageAddressText.setText(age + "/" + split[0] + "，" + split[1]);
                    }
                } else if (split.length > 1) {
                    String addressText = "";
                    // Equal first and second segments are shown once: "A,A" gives "25/A", "A,B"
                    // gives "25/A，B".
                    if (split[0].equals(split[1])) { // 北京北京
                        addressText = age + "/" + split[0];
                    } else {
                        addressText = age + "/" + split[0] + "，" + split[1];
                    }
                    // Drops a trailing full-width comma, which can only come from the second
                    // segment itself ending with one.
                    if (addressText.endsWith("，")) {
                        addressText = addressText.substring(0, addressText.length() - 1);
                    }
                    holder.ageAddressText.setText(addressText);
                } else {
                    // A single segment is shown after the age as it stands, so "A" gives "25/A".
                    String info = age + "/" + address;
                    if (info.endsWith("，")) {
                        info = info.substring(0, info.length() - 1);
                    }
                    holder.ageAddressText.setText(info);
                }
            }
            // 星座和学校
            String star = user.getConstellation();
            String school = user.getSchoolName();
            if (TextUtils.isEmpty(star) && TextUtils.isEmpty(school)) {
                holder.schoolText.setVisibility(View.GONE);
            } else {
                holder.schoolText.setVisibility(View.VISIBLE);
                String starAndSchool = "";
                // Sign and school are joined by a slash: both give "S/T", school alone gives "/T"
                // which the leading-slash check trims to "T", and sign alone gives "S".
                if (!TextUtils.isEmpty(star)) {
                    starAndSchool = starAndSchool + star;
                }
                if (!TextUtils.isEmpty(school)) {
                    starAndSchool = starAndSchool + "/" + school;
                }
                if (starAndSchool.startsWith("/")) {
                    starAndSchool = starAndSchool.substring(1);
                    holder.schoolText.setText(starAndSchool);
                } else {
                    holder.schoolText.setText(starAndSchool);

                }
            }
            // 推荐人
            String hongName = user.getMatchmakerName();
            // An empty or null recommender name shows the visitor label instead.
            if (!TextUtils.isEmpty(hongName)) {
                holder.matchmakerText.setText("推荐人：" + hongName);
            } else {
                holder.matchmakerText.setText("游客");
            }
            // The count always starts at the first photo, so 5 detail images show "1/5".
            holder.photoCountText.setText("1/" + user.getDetailsImgNum()); // 第一张
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        user.getUserId();
                        // 点击进入个人详情
                        Intent intent = new Intent(context, NewPersonActivity.class);
                        // The detail activity must read the user id under this same extra key.
                        intent.putExtra("10015", user.getUserId());
                        context.startActivity(intent);
                    }
                }
            });

            // 判断点赞状态
            if (beLiked != null) {
                // Overwritten on every bind, so after binding it reflects only the card bound
                // last.
                likeState = 1;
            } else {
                likeState = 0;
            }
            holder.likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        // Re-read from the bean at tap time so the request matches this card even
                        // after other cards were bound.
                        likeState = user.getBeLiked() != null ? 1 : 0; // 按这张卡片的点赞情况
                        if (likeState == 1) {
                            // Sends 0 to remove the like; icon, field and bean change only on a
                            // "200" status.
                            ApiRequests.updateUserLikeState(user.getUserId(), 0, new CallbackTask() {
                                @Override
                                public void onFailure(Object failureMsg) {
                                    handleFailure((String) failureMsg);
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    handleSuccess((String) response);
                                }

                                public void handleSuccess(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.optString("status");
                                        if ("200".equals(status)) {
                                            holder.likeImage.setImageResource(R.drawable.no_like_new);
                                            likeState = 0;
                                            // Clearing beLiked keeps the next tap and any later
                                            // rebind in step with the server.
                                            user.setBeLiked(null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Failures do nothing, leaving icon and bean as they were, so the
                                // user can simply tap again.
                                public void handleFailure(String error) {

                                }
                            });
                        } else if (likeState == 0) {
                            // Sends 1 to add the like, mirroring the unlike path above.
                            ApiRequests.updateUserLikeState(user.getUserId(), 1, new CallbackTask() {
                                @Override
                                public void onFailure(Object error) {
                                        handleFailure((String) error);
                                }
                                @Override
                                public void onSuccess(Object response) {
                                        handleSuccess((String) response);
                                }
                                public void handleSuccess(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.optString("status");
                                        if ("200".equals(status)) {
                                            holder.likeImage.setImageResource(R.drawable.like_new);
                                            likeState = 1;
                                            // Any non-null value counts as liked, so 1 is enough
                                            // for later binds and taps.
                                            user.setBeLiked(1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                public void handleFailure(String error) {
                                }
                            });
                        }
                    }
                }
            });
            holder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        // No chat is started when RongIM returns no instance; the user id goes in
                        // as text and the user name as the chat title.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(context, user.getUserId() + "", user.getUserName());
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero cards, so the stack can be set up before data arrives.
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    /**
     * Cardview的holder
     */
    public class CardViewHolder extends StackLayout.ViewHolder {
        // 名字, 年龄地址, 星座学校, 推荐人, 照片数
        TextView nameText, ageAddressText, schoolText, matchmakerText, photoCountText;
        /**
         * Found once per card view; item_home_card must contain every one of these ids.
         */
        ImageView background, vipIcon, likeImage, chatImage;
        public CardViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.newBack);
            nameText = itemView.findViewById(R.id.newNameText);
            vipIcon = itemView.findViewById(R.id.newVipIcon);
            ageAddressText = itemView.findViewById(R.id.newAgeOrAddress);
            schoolText = itemView.findViewById(R.id.newXingOrSchool);
            matchmakerText = itemView.findViewById(R.id.newHongName);
            likeImage = itemView.findViewById(R.id.newLikeImg);
            chatImage = itemView.findViewById(R.id.newChatImg);
            photoCountText = itemView.findViewById(R.id.newPhotoText);
        }
    }
}
