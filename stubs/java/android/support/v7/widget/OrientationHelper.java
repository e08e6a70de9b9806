package android.support.v7.widget;

/**
 * Stand-in for the support library's OrientationHelper: its orientation constant.
 */
public abstract class OrientationHelper {

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;
}
