/*
 * Keeps a single checked RadioButton across rows whose buttons may sit at any depth. Every view
 * added to the group is walked by collect, which gives each RadioButton a fresh id, hooks it to
 * the shared buttonListener and appends it to buttons. When one button turns on, that listener
 * turns every other collected button off and then reports the checked button's id to the group
 * listener, if one is set.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical group of rows holding RadioButtons at any depth; one button is checked across all rows.
 * Buttons are numbered in the order their rows are added, and each gets its own view id (rows
 * inflated from one layout would otherwise share ids).
 */
public class FlowRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	/**
	 * Walked by buttonListener to uncheck the others. A button inside a row is found only if it is
	 * already in the row when the row is added.
	 */
	private final List<RadioButton> buttons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener listener;

	private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking the other buttons below calls back here with isChecked false. Returning
			// early stops that from recursing or from reporting the buttons that were turned off.
			if (!isChecked)
				return;
			for (RadioButton other : buttons) {
				if (other != button)
					other.setChecked(false);
			}
			if (listener != null)
				listener.onCheckedChanged(FlowRadioGroup.this, button.getId());
		}
	};

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getRadioButtonCount() {
		return buttons.size();
	}

	public RadioButton getRadioButton(int index) {
		return buttons.get(index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		collect(child);
	}

	private void collect(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// The id passed to the group listener is this generated one, never an id from the
			// layout.
			button.setId(View.generateViewId());
			button.setOnCheckedChangeListener(buttonListener);
			buttons.add(button);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i));
		}
	}
}
