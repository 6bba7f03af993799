// Stand-in for the support FragmentActivity (android.support.v4.app.FragmentActivity): a platform Activity whose
// fragment manager (obfuscated j(), plain getSupportFragmentManager()) wraps Activity.getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private ab fragments;

    public ab j() {
        if (fragments == null) {
            fragments = new ab(getFragmentManager());
        }
        return fragments;
    }

    public ab getSupportFragmentManager() {
        return j();
    }
}
