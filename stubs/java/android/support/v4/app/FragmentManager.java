package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: wraps the framework's
 * android.app.FragmentManager, whose transactions FragmentPagerAdapter runs.
 */
public class FragmentManager {

    /**
     * Has no beginTransaction, unlike the library's FragmentManager.
     */
    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
