/*
 * Replaces the chat input's default plugin list with exactly two entries, an image plugin then a
 * gift plugin, building fresh instances on every call and keeping the latest gift plugin in
 * customPlugin.
 */
package com.prinelin.pengpeng.utils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class CustomExtensionModule extends DefaultExtensionModule {
    private GiftPluginModule customPlugin;

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        pluginModules.clear();
        pluginModules.add(new ImagePlugin());
        customPlugin = new GiftPluginModule();
        pluginModules.add(customPlugin);
        return pluginModules;
    }



}
