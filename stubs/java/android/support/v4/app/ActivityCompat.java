package android.support.v4.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the support library's ActivityCompat: there is no system permission dialog
 * here, so requestPermissions answers as the library does where the system asks nothing:
 * each permission's current grant state, delivered on the main thread to the Activity's
 * onRequestPermissionsResult.
 */
public class ActivityCompat extends ContextCompat {

    /**
     * Never asks the user, unlike the library on API 23 and later.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int[] grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = activity.checkSelfPermission(permissions[i]);
                }
                activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
}
