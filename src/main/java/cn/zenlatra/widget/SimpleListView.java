/*
 * Adds nothing to ListViewNoScroll beyond its own type; it keeps the full-height measuring and
 * offers only the inflation constructor.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Non-scrolling vertical list inside a pull-to-refresh scroll view: the full-height list of
 * ListViewNoScroll.
 */
public class SimpleListView extends ListViewNoScroll {

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
