// Stand-in for the support FragmentPagerAdapter (obfuscated android.support.v4.app.ad): each page is a fragment that
// the platform FragmentManager adds into (and detaches from) the pager's container id.
package android.support.v4.app;

import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class ad extends android.support.v4.view.af {
    private final FragmentManager manager;

    public ad(ab fm) {
        manager = fm.manager;
    }

    /** The fragment of the page at position. */
    public abstract Fragment a(int position);

    @Override
    public Object a(ViewGroup container, int position) {
        Fragment fragment = a(position);
        android.app.FragmentTransaction transaction = manager.beginTransaction();
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        manager.beginTransaction().detach((Fragment) object).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
