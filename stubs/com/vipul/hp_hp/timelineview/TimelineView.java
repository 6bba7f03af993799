// Stand-in for TimelineView (com.vipul.hp_hp.timelineview.TimelineView): draws a vertical line through a marker;
// the first item has no line above, the last none below.
package com.vipul.hp_hp.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
	public static final int NORMAL = 0, BEGIN = 1, END = 2, ONLY_ONE = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int markerSize;
	private Drawable marker;
	private int type = NORMAL;

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The library reads marker size, line colour and line width from the XML attributes in
		// attrs; this stub ignores them and always uses a 20dp marker and 2dp gray lines.
		float density = context.getResources().getDisplayMetrics().density;
		markerSize = (int) (20 * density);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2 * density);
		setMinimumWidth(markerSize);
		setMinimumHeight(markerSize);
	}

	/** View type of the item at position in a list of total items. */
	public static int getTimeLineViewType(int position, int total) {
		if (total == 1) return ONLY_ONE;
		if (position == 0) return BEGIN;
		if (position == total - 1) return END;
		return NORMAL;
	}

	/** Sets up the lines for a view type. */
	public void initLine(int viewType) {
		type = viewType;
		invalidate();
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cx = getWidth() / 2, cy = getHeight() / 2, r = Math.min(markerSize, Math.min(getWidth(), getHeight())) / 2;
		if (type == NORMAL || type == END) canvas.drawLine(cx, 0, cx, cy - r, paint);
		if (type == NORMAL || type == BEGIN) canvas.drawLine(cx, cy + r, cx, getHeight(), paint);
		if (marker != null) {
			marker.setBounds(cx - r, cy - r, cx + r, cy + r);
			marker.draw(canvas);
		} else {
			canvas.drawCircle(cx, cy, r, paint);
		}
	}
}
