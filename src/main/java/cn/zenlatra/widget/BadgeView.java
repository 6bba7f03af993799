/*
 * The constructor takes the target out of its parent, wraps it in a FrameLayout that fills the
 * same slot, and stacks this TextView over it at the top right. setBadgePosition later changes
 * only the badge's gravity, and show and hide toggle its visibility.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge over a corner of a target view. The target is moved into a FrameLayout that takes
 * its place (same index, layout params and id) in the target's parent; the badge sits on top of it.
 * Hidden until show().
 */
public class BadgeView extends TextView {
	/** Gravity per position: 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
	private static final int[] GRAVITIES = { Gravity.CENTER, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		// The target must already sit in a ViewGroup; otherwise the cast or indexOfChild fails.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The container gets the target's id, so a lookup from the parent finds the container in
		// the target's place; the target keeps its id too.
		container.setId(target.getId());
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[2]));
		// Reusing the old index and layout params puts the container exactly where the target was.
		parent.addView(container, index, params);
	}

	public void setBadgePosition(int position) {
		// The cast holds because the constructor added this view to a FrameLayout. A position
		// outside 0 to 4 falls back to index 0, so 7 gives Gravity.CENTER.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = GRAVITIES[position >= 0 && position < GRAVITIES.length ? position : 0];
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
