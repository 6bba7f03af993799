// Stand-in for the support FragmentActivity (android.support.v4.app.FragmentActivity): a platform Activity whose
// fragment manager (getSupportFragmentManager()) wraps Activity.getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragments;

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(getFragmentManager());
        }
        return fragments;
    }
}
