/*
 * Renders gift messages in the chat list. The ProviderTag ties this provider to CustomizeMessage
 * content with read state shown. newView inflates a row and caches its views in a ViewHolder tag,
 * and bindView, getContentSummary and onItemClick cast the generic content and forward to the
 * typed methods. Binding picks the bubble side and text by message direction and a placeholder
 * drawable by gift id.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BaseApplication;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(
        messageContent = CustomizeMessage.class,
        showReadState = true
)
public class GiftMessageProvider extends IContainerItemProvider.MessageProvider {
    /**
     * Caches the row's views so binding skips findViewById; newView stores it as the row view's
     * tag.
     */
    private static class ViewHolder {
        RelativeLayout containerView;
        TextView contentView;
        ImageView iconView;
    }

    /**
     * The conversation-list summary is a fixed string for every gift, independent of content.
     */
    public Spannable buildSummary(CustomizeMessage content) {
        return new SpannableString("礼物消息");
    }

    public void bindGiftView(View v, int position, CustomizeMessage content, UIMessage message) {
        // The tag must come from newView; a view inflated elsewhere has no holder and the field
        // accesses below throw NullPointerException.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Ids 1 to 8 map to drawables gift_1 to gift_8; any other id matches no case, so the icon
        // and text keep whatever the reused row last showed.
        int giftType = content.getId();
        // Sent messages use the right bubble and getContent; received ones use the left bubble and
        // getContentNext, so the two sides can show different wording for the same gift.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.containerView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            switch (giftType) {
                case 1:
                    // The gift drawable is only the placeholder and error image; the icon itself
                    // comes from getUrl, and an empty url skips loading and leaves the icon
                    // unchanged.
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_1);
                    holder.contentView.setText(content.getContent());
                    break;
                case 2:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_2);
                    holder.contentView.setText(content.getContent());
                    break;
                case 3:
                    // E.g. a sent message with id 3 shows gift_3 while the url loads, with
                    // getContent as its text.
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_3);
                    holder.contentView.setText(content.getContent());
                    break;
                case 4:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_4);
                    holder.contentView.setText(content.getContent());
                    break;
                case 5:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_5);
                    holder.contentView.setText(content.getContent());
                    break;
                case 6:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_6);
                    holder.contentView.setText(content.getContent());
                    break;
                case 7:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_7);
                    holder.contentView.setText(content.getContent());
                    break;
                case 8:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_8);
                    holder.contentView.setText(content.getContent());
                    break;
            }
        } else {
            holder.containerView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            // The received branch repeats the sent branch's id-to-drawable mapping.
            switch (giftType) {
                case 1:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_1);
                    // Received rows show getContentNext rather than getContent.
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 2:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_2);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 3:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_3);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 4:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_4);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 5:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_5);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 6:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_6);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 7:
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_7);
                    holder.contentView.setText(content.getContentNext());
                    break;
                case 8:
                    // E.g. a received message with id 8 shows gift_8 and getContentNext.
                    ImageLoadUtil.loadImageWithPlaceholder(BaseApplication.appContext, holder.iconView, content.getUrl(), R.drawable.gift_8);
                    holder.contentView.setText(content.getContentNext());
                    break;
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent, so the layout's root params are not applied against group.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_item, null);
        holder.contentView = (TextView) v.findViewById(R.id.customContent);
        holder.iconView = (ImageView) v.findViewById(R.id.customIcon);
        holder.containerView = (RelativeLayout) v.findViewById(R.id.customContainer);
        // bindGiftView reads the holder back from this tag.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        // The cast relies on the ProviderTag registration routing only CustomizeMessage here;
        // other content would throw ClassCastException.
        bindGiftView(v, position, (CustomizeMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        // Same cast as bindView; the summary itself ignores the content.
        return buildSummary((CustomizeMessage) content);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        // Forwards clicks to onGiftClick with the typed content.
        onGiftClick(view, position, (CustomizeMessage) content, message);
    }

    public void onGiftClick(View view, int position, CustomizeMessage content, UIMessage message) {

    }
}
