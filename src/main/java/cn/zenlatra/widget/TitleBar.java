/*
 * The constructor builds all three children in code and adds them with RelativeLayout rules, so no
 * layout file is needed. Callers then style and wire them through the setters and append actions
 * with addActionItem. setImmersive touches only this view's top padding, which shifts the
 * bottom-aligned children down.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenlatra.utils.ScreenUtils;

/**
 * Title bar: a left button, a centred title and a row of action items on the right, each 48dp high
 * at the bottom of the bar. Immersive mode adds the status bar height above them.
 */
public class TitleBar extends RelativeLayout {

	/** An action shown as an image on the right of the bar. */
	public static abstract class ActionItem {
		/**
		 * The resource id addActionItem reads when it creates the action's ImageView.
		 */
		private final int drawableResId;

		public ActionItem(int drawableResId) {
			this.drawableResId = drawableResId;
		}

		public abstract void onActionClick(View view);
	}

	private final TextView leftView;
	private final TextView titleView;
	private final LinearLayout actionLayout;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One height shared by all three children, so the left button, the title and the actions
		// line up.
		int barHeight = dp(48);

		leftView = new TextView(context);
		leftView.setGravity(Gravity.CENTER_VERTICAL);
		leftView.setPadding(dp(12), 0, dp(12), 0);
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(leftView, leftParams);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine();
		// Keeps the title on one line and ends it with an ellipsis when it is too long for its
		// width.
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		titleParams.addRule(CENTER_HORIZONTAL);
		titleParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(titleView, titleParams);

		actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		actionParams.addRule(ALIGN_PARENT_RIGHT);
		actionParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(actionLayout, actionParams);
	}

	/**
	 * Converts density-independent pixels through ScreenUtils, using this view's context.
	 */
	private int dp(int value) {
		return ScreenUtils.dpToPx(getContext(), value);
	}

	/** Immersive: the bar reaches under the translucent status bar, so its content moves down by that height. */
	public void setImmersive(boolean immersive) {
		int statusBarHeight = 0;
		// getIdentifier returns 0 when the platform has no such dimen, so the id > 0 check leaves
		// the offset at 0 in that case.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (immersive && id > 0)
			statusBarHeight = getResources().getDimensionPixelSize(id);
		// Only the top padding carries the offset, and the other sides are reset to 0. Calling
		// with false removes an earlier status bar offset.
		setPadding(0, statusBarHeight, 0, 0);
	}

	public void setLeftImageResource(int resId) {
		// Puts the drawable to the left of the text; passing 0 removes it.
		leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setLeftTextColor(int color) {
		leftView.setTextColor(color);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/** Colours the text actions; image actions are left as they are. */
	public void setActionTextColor(int color) {
		for (int i = 0; i < actionLayout.getChildCount(); i++) {
			// Children added by addActionItem are ImageViews and are skipped; only TextView
			// children of actionLayout are coloured.
			if (actionLayout.getChildAt(i) instanceof TextView)
				((TextView) actionLayout.getChildAt(i)).setTextColor(color);
		}
	}

	/** Adds the item's image at the right end of the bar and returns that ImageView. */
	public View addActionItem(final ActionItem item) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(item.drawableResId);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setPadding(dp(12), 0, dp(12), 0);
		// Forwards the click, with the clicked ImageView, to the item's onActionClick.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.onActionClick(v);
			}
		});
		// Each item is appended at the end of the row, so later items sit further right.
		// MATCH_PARENT fills the row's 48dp height.
		actionLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
