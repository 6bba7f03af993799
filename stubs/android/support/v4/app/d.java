// Stand-in for the support ActivityCompat (obfuscated android.support.v4.app.d): permission requests go to
// Activity.requestPermissions (API 23+; earlier, permissions are granted at install).
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class d {
    /** Requests the permissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
