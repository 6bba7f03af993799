// Stand-in for the support FragmentTransaction (android.support.v4.app.FragmentTransaction): wraps android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment into the container. */
    public FragmentTransaction add(int containerId, Fragment fragment) {
        return add(containerId, fragment, null);
    }

    /** Adds the fragment into the container under a tag. */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Removes the fragment. */
    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Hides the fragment. */
    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Replaces what the container holds by the fragment. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Shows the fragment. */
    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Commits. */
    public int commit() {
        return transaction.commit();
    }

    /** Commits even after the activity state is saved (setup chains). */
    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
