// Stand-in for StickyListHeadersListView (se.emilsjolander.stickylistheaders): a platform ListView in a
// FrameLayout, with the header of the first visible item's section pinned on top; a section change is
// reported to OnStickyHeaderChangedListener.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends FrameLayout {

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	private final ListView list;
	private final FrameLayout headerHolder;
	private StickyListHeadersAdapter adapter;
	private OnStickyHeaderChangedListener headerListener;
	private View header;
	private Long headerId;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		headerHolder = new FrameLayout(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(headerHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				updateHeader(first);
			}
		});
	}

	/**
	 * The library also shows each section's header inline above its first item and pushes the
	 * pinned header up as the next one arrives; this stub lists the items alone and swaps the
	 * pinned header at once.
	 */
	private void updateHeader(int first) {
		if (adapter == null || first >= adapter.getCount()) {
			headerHolder.removeAllViews();
			headerId = null;
			return;
		}
		long id = adapter.getHeaderId(first);
		if (headerId != null && headerId == id) return;
		headerId = id;
		header = adapter.getHeaderView(first, header, headerHolder);
		headerHolder.removeAllViews();
		headerHolder.addView(header);
		if (headerListener != null) headerListener.onStickyHeaderChanged(this, header, first, id);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		headerId = null;
		list.setAdapter(adapter);
		updateHeader(0);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		this.headerListener = listener;
	}

	public void setSelection(int position) {
		list.setSelection(position);
	}
}
