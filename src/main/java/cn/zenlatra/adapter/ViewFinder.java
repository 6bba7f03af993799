/*
 * find() searches the view tree on every call. get() keeps one id-to-view table per row view in a
 * static weak map, so a row handed back for reuse is answered from its table.
 */
package cn.zenlatra.adapter;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View lookups for adapters, typed by the assignment. get() remembers the views found in each
 * row, so a recycled row is not searched again.
 */
public class ViewFinder {

	/**
	 * Weak keys let a row's table be dropped once the row view is no longer reachable. The map is
	 * static and unsynchronized, and every adapter shares it.
	 */
	private static final Map<View, SparseArray<View>> rowViews = new WeakHashMap<View, SparseArray<View>>();

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) root.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> views = rowViews.get(convertView);
		if (views == null) {
			views = new SparseArray<View>();
			rowViews.put(convertView, views);
		}
		View view = views.get(id);
		// A null from findViewById is stored too, but null reads as missing, so an id the row
		// lacks is searched again on every call.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
