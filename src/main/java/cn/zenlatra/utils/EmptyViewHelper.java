/*
 * The constructor builds a grey, 14sp, centred TextView. It places it in the list's parent with
 * the list's own layout params, so it fills the same spot, and hands it to setEmptyView. The
 * ListView then switches between itself and the text as its adapter fills or empties.
 */
package cn.zenlatra.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Gives a list a centred text that the list shows in its place while it has no rows.
 */
public class EmptyViewHelper {

	private final TextView emptyView;

	public EmptyViewHelper(ListView listView, String emptyText) {
		emptyView = new TextView(listView.getContext());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		emptyView.setText(emptyText);
		// The text is only added to a list that already sits in a ViewGroup; otherwise it is never
		// added to the view tree and does not appear.
		if (listView.getParent() instanceof ViewGroup) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			((ViewGroup) listView.getParent()).addView(emptyView, params != null ? params
					: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		listView.setEmptyView(emptyView);
	}

	/**
	 * Changes only the text; the list still decides which of the two views shows.
	 */
	public void setEmptyText(String emptyText) {
		emptyView.setText(emptyText);
	}
}
