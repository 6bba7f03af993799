// Stand-in for the infinite indicator recycling pager adapter base (cn.lightsky.infiniteindicator.a.a.b): the
// page view for a position (with a recycled view) and the page count.
package cn.lightsky.infiniteindicator.a.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class b {
	/** Page view for position, reusing convertView when not null. */
	public abstract View a(int position, View convertView, ViewGroup container);

	/** Page count. */
	public abstract int b();
}
