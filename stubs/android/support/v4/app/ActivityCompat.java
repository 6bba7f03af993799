// Stand-in for the support ActivityCompat (android.support.v4.app.ActivityCompat): permission requests go to
// Activity.requestPermissions (API 23+; earlier, permissions are granted at install).
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    /** Requests the permissions. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 no result ever comes back, unlike the library, which then reports one to
        // the activity's callback.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
