// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView: pull-to-refresh around a platform ListView.
// Like the library (its loading layout is the list's first header), the list has one header row, so data rows
// start at position 1 in item clicks. The app's lists page both ways (ptrMode both): pull-up loads the next page
// until a screen switches to PULL_FROM_START at the last one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The mode is always BOTH here, unlike the library, which takes the mode from the ptrMode
		// layout attribute.
		setMode(Mode.BOTH);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}
