// Stand-in for com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView: pull-to-refresh
// around the support RecyclerView stand-in.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Wraps a RecyclerView, created with null attributes, in pull-to-refresh.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context) {
		return new RecyclerView(context, null);
	}
}
