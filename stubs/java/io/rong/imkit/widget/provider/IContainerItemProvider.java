package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud's IContainerItemProvider (io.rong.imkit.widget.provider.IContainerItemProvider):
 *  MessageProvider draws the messages of the content class its @ProviderTag names, in the conversation
 *  screen, and gives their summary for the conversation list. */
public interface IContainerItemProvider {
    abstract class MessageProvider {
        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, MessageContent content, UIMessage message);

        public abstract Spannable getContentSummary(MessageContent content);

        public abstract void onItemClick(View view, int position, MessageContent content, UIMessage message);
    }
}
