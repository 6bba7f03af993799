// Stand-in for the infinite indicator recycling pager adapter base (cn.lightsky.infiniteindicator.recycle.RecyclingPagerAdapter): the
// page view for a position (with a recycled view) and the page count.
package cn.lightsky.infiniteindicator.recycle;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's class, this stub does not extend PagerAdapter.
 */
public abstract class RecyclingPagerAdapter {
	/** Page view for position, reusing convertView when not null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	/** Page count. */
	public abstract int getCount();
}
