// Stand-in for the support PagerAdapter (obfuscated android.support.v4.view.af): supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class af {
    ViewPager pager;

    /** Page count. */
    public abstract int b();

    /** Whether the view is the page object. */
    public abstract boolean a(View view, Object object);

    /** Creates the page at position inside container; returns its page object. */
    public abstract Object a(ViewGroup container, int position);

    /** Destroys the page object at position. */
    public abstract void a(ViewGroup container, int position, Object object);

    /** The data changed: the pager shows the current page again. */
    public void c() {
        if (pager != null) {
            pager.dataChanged();
        }
    }
}
