// Stand-in for the support ActivityCompat (android.support.v4.app.ActivityCompat), plain name of d.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        d.a(activity, permissions, requestCode);
    }
}
