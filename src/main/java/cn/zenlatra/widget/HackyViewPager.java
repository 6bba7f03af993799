/*
 * A ViewPager subclass that adds no behaviour of its own; it offers only the two-argument
 * constructor that layout inflation uses.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of ImagePagerActivity (layout id pager), holding zoomable photo pages.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
