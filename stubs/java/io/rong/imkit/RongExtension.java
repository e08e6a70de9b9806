package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** Stand-in for RongCloud's RongExtension (io.rong.imkit.RongExtension): the plugin bar under a
 *  conversation. One button per plugin of the registered extension modules (icon id rc_ext_plugin_icon,
 *  as in the real plugin item); a click calls the plugin's onClick with the conversation fragment. */
public class RongExtension extends LinearLayout {

    public RongExtension(Context context, final Fragment fragment, Conversation.ConversationType type) {
        super(context);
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
                addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
