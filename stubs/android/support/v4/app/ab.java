// Stand-in for the support FragmentManager (obfuscated android.support.v4.app.ab): wraps android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class ab {
    final FragmentManager manager;

    ab(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public af a() {
        return new af(manager.beginTransaction());
    }

    /** The fragment added under the tag, or null. */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
