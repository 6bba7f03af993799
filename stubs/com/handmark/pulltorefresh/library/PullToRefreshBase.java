// Stand-in for the pull-to-refresh library base view (com.handmark.pulltorefresh.library.PullToRefreshBase):
// a vertical LinearLayout holding a header label, the wrapped platform view and a footer label. A touch drag
// down at the top edge (or up at the bottom edge, Mode.BOTH only) beyond a threshold reports a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here; the library also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode { BOTH, PULL_FROM_START }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private float downY;
	private int pulling; // 0 none, 1 down from the top, -1 up from the bottom
	private boolean refreshing, built;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	protected abstract T createRefreshableView(Context context);

	private static TextView label(Context context) {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 24, 0, 24);
		v.setVisibility(GONE);
		return v;
	}

	/** Children declared in layout XML go into the wrapped view (e.g. the ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Both listener kinds stay set and both fire on one refresh, unlike the library, where setting
	 * one kind clears the other and only one is called.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private int edgeFor(float dy) {
		if (refreshing) return 0;
		if (dy > 0 && !refreshableView.canScrollVertically(-1)) return 1;
		if (dy < 0 && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) return -1;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > threshold / 4) {
			pulling = edgeFor(ev.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) pulling = edgeFor(dy);
			if (pulling != 0) {
				TextView v = pulling > 0 ? header : footer;
				v.setText(Math.abs(dy) > threshold ? "松开刷新" : (pulling > 0 ? "下拉刷新" : "上拉加载更多"));
				// Only a text label shows here; unlike the library, the content does not follow
				// the finger and no loading animation plays.
				v.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			int edge = pulling != 0 ? pulling : edgeFor(dy);
			pulling = 0;
			if (edge != 0 && Math.abs(dy) > threshold) {
				startRefresh(edge > 0);
			} else if (!refreshing) {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			if (!refreshing) onRefreshComplete();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		TextView v = fromStart ? header : footer;
		(fromStart ? footer : header).setVisibility(GONE);
		v.setText("正在加载...");
		v.setVisibility(VISIBLE);
		if (listener != null) listener.onRefresh(this);
		if (listener2 != null) {
			if (fromStart) listener2.onPullDownToRefresh(this);
			else listener2.onPullUpToRefresh(this);
		}
	}
}
