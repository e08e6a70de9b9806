package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud's RongExtensionManager (io.rong.imkit.RongExtensionManager): the registered
 *  extension modules, whose plugins the conversation screen's plugin bar shows. RongIM.init empties it. */
public class RongExtensionManager {
    private static final RongExtensionManager instance = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        modules.add(module);
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return modules;
    }
}
