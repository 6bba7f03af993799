// Stand-in for the support FragmentPagerAdapter (android.support.v4.app.FragmentPagerAdapter): each page is a fragment that
// the platform FragmentManager adds into (and detaches from) the pager's container id.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
    private final android.app.FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm.manager;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs on every instantiation, unlike the library, which first looks the fragment
        // up by a tag and calls getItem only when none is found.
        Fragment fragment = getItem(position);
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().detach((Fragment) object).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
