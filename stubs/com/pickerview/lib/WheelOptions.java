// Stand-in for the option wheels (com.pickerview.lib.WheelOptions): up to three platform NumberPickers with
// unit labels, added into the given picker root (a ViewGroup); with linkage the second and third wheels show
// the lists of the options chosen before them. getCurrentItems() gives the chosen indexes.
package com.pickerview.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelOptions {
	/** Screen height (set by the caller). */
	public int screenheight;
	private final NumberPicker[] wheels = new NumberPicker[3];
	private final TextView[] labels = new TextView[3];
	private ArrayList<String> options1;
	private ArrayList<ArrayList<String>> options2;
	private ArrayList<ArrayList<ArrayList<String>>> options3;
	private boolean linkage, cyclic;

	public WheelOptions(View pickerRoot) {
		Context context = pickerRoot.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; i < 3; i++) {
			wheels[i] = new NumberPicker(context);
			wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			labels[i] = new TextView(context);
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(labels[i]);
		}
		wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> refresh(1));
		wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> refresh(2));
		((ViewGroup) pickerRoot).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static <T> T at(List<T> list, int i) {
		return list == null || list.isEmpty() ? null : list.get(Math.min(i, list.size() - 1));
	}

	/** Refills the wheels from index `from` (1 or 2) on, after the wheel before it changed. */
	private void refresh(int from) {
		int i1 = linkage ? wheels[0].getValue() : 0;
		if (from == 1) fill(1, at(options2, i1));
		fill(2, at(at(options3, i1), linkage ? wheels[1].getValue() : 0));
	}

	private void fill(int w, List<String> values) {
		NumberPicker wheel = wheels[w];
		boolean shown = values != null && !values.isEmpty();
		wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (!shown) return;
		int keep = Math.min(wheel.getValue(), values.size() - 1);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.size() - 1);
		wheel.setDisplayedValues(values.toArray(new String[0]));
		wheel.setValue(keep);
		wheel.setWrapSelectorWheel(cyclic);
	}

	/** Options of the three wheels (2nd and 3rd may be null). */
	public void setPicker(ArrayList<String> o1, ArrayList<ArrayList<String>> o2, ArrayList<ArrayList<ArrayList<String>>> o3, boolean linkage) {
		options1 = o1;
		options2 = o2;
		options3 = o3;
		this.linkage = linkage;
		fill(0, o1);
		refresh(1);
	}

	/** Selects the options. */
	public void setCurrentItems(int i1, int i2, int i3) {
		wheels[0].setValue(i1);
		refresh(1);
		wheels[1].setValue(i2);
		refresh(2);
		wheels[2].setValue(i3);
	}

	/** Unit labels (may be null). */
	public void setLabels(String l1, String l2, String l3) {
		String[] texts = { l1, l2, l3 };
		for (int i = 0; i < 3; i++) {
			labels[i].setText(texts[i]);
			labels[i].setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		for (NumberPicker wheel : wheels) wheel.setWrapSelectorWheel(cyclic);
	}

	/** Chosen indexes of the three wheels. */
	public int[] getCurrentItems() {
		return new int[] { wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue() };
	}
}
