// Stand-in for the support PagerAdapter (android.support.v4.view.PagerAdapter): supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    /** Page count. */
    public abstract int getCount();

    /** Whether the view is the page object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Creates the page at position inside container; returns its page object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Destroys the page object at position. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** The data changed: the pager shows the current page again. */
    public void notifyDataSetChanged() {
        // Only re-clamps the current page; the library's ViewPager also asks getItemPosition
        // whether each page must be refreshed.
        if (pager != null) {
            pager.dataChanged();
        }
    }
}
