package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Stand-in for RongCloud's RongExtension (io.rong.imkit.RongExtension): the input bar under a
 *  conversation. A text box (id rc_edit_text) whose send button (id rc_send_toggle) sends its text as a
 *  TextMessage to the conversation, and below it one button per plugin of the registered extension modules
 *  (icon id rc_ext_plugin_icon, as in the real plugin item); a click calls the plugin's onClick with the
 *  conversation fragment. */
public class RongExtension extends LinearLayout {

    public RongExtension(Context context, final Fragment fragment, final Conversation.ConversationType type, final String targetId) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout input = new LinearLayout(context);
        final EditText editText = new EditText(context);
        editText.setId(context.getResources().getIdentifier("rc_edit_text", "id", context.getPackageName()));
        input.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(context.getResources().getIdentifier("rc_send_toggle", "id", context.getPackageName()));
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                editText.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
            }
        });
        input.addView(send);
        addView(input);
        // Plugin buttons are shown in a row at all times; in IMKit they sit in a plugin board that
        // opens from the plus button next to the text box.
        LinearLayout plugins = new LinearLayout(context);
        addView(plugins);
        int iconId = context.getResources().getIdentifier("rc_ext_plugin_icon", "id", context.getPackageName());
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(context);
                icon.setId(iconId);
                icon.setImageDrawable(plugin.obtainDrawable(context));
                item.addView(icon, new LayoutParams(size, size));
                TextView title = new TextView(context);
                title.setText(plugin.obtainTitle(context));
                item.addView(title);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(fragment, RongExtension.this);
                    }
                });
                plugins.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
