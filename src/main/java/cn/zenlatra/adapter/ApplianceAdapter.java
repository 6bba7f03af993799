/*
 * Shows string labels in a grid whose cell count is rounded up to a multiple of five, so the last
 * row is filled with blank cells. The selected label is drawn in dark blue and the rest in grey.
 * setSelectedPosition redraws at once.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;

import java.util.List;

public class ApplianceAdapter extends BaseListAdapter<String> {
	// 选中项颜色
	private int selectedColor = context.getResources().getColor(R.color.dark_blue);
	// 未选中项颜色
	private int defaultColor = context.getResources().getColor(android.R.color.darker_gray);
	
	private int selectedPosition = -1;

	public ApplianceAdapter(Context context, List<String> items) {
		super(context, items);
	}
	
	public void setSelectedPosition(int mSelectPosition) {
		this.selectedPosition = mSelectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 7 items give 7 % 5 = 2, so the count is 7 + 3 = 10; 10 items stay at 10; a null
		// list gives 0.
		int c = items != null ? items.size() % 5 : 0; 
		if (c == 0) {
			return items != null ? items.size() : 0;
		} else {
			return items != null ? items.size() + (5 - c) : 0;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.adapter_gridview_repairappliance_item, null);
		}
		final TextView tv_item = ViewFinder.find(view, R.id.tv_applicance_item);
		
		// Positions beyond the real items are padding cells and get empty text.
		if (position < getItems().size()) {
			tv_item.setText(items.get(position));
			if (selectedPosition == position) {
				tv_item.setTextColor(selectedColor);
			} else {
				tv_item.setTextColor(defaultColor);
			}
		} else {
			tv_item.setText("");
		}
		
		return view;
	}

}
