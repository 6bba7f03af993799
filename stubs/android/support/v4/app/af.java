// Stand-in for the support FragmentTransaction (obfuscated android.support.v4.app.af): wraps android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class af {
    private final FragmentTransaction transaction;

    af(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment into the container. */
    public af a(int containerId, Fragment fragment) {
        return a(containerId, fragment, null);
    }

    /** Adds the fragment into the container under a tag. */
    public af a(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Removes the fragment. */
    public af a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Hides the fragment. */
    public af b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Replaces what the container holds by the fragment. */
    public af b(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Shows the fragment. */
    public af c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Commits. */
    public int h() {
        return transaction.commit();
    }

    /** Commits even after the activity state is saved (setup chains). */
    public int i() {
        return transaction.commitAllowingStateLoss();
    }
}
