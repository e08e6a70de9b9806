package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the framework's android.app.Fragment
 * (getContext, getActivity, arguments, the lifecycle, startActivityForResult and the
 * &lt;fragment&gt; tag in layouts all come from it), so that FragmentManagers add it as is.
 */
public class Fragment extends android.app.Fragment {
}
