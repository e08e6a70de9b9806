/*
 * Draws plain text in a bare TextView, ignoring direction and position, unlike IMKit's bubble
 * layout; clicks do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** Stand-in for RongCloud's TextMessageItemProvider (io.rong.imkit.widget.provider.TextMessageItemProvider):
 *  the built-in provider that draws a TextMessage as its text; RongIM.init registers it. */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText(((TextMessage) content).getContent());
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        return new SpannableString(((TextMessage) content).getContent());
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
