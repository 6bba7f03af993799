/*
 * Shows a list of plain strings as options, one checked. getView puts a check image on the row
 * whose index equals selectedPosition. setSelectedPosition moves the check and redraws the list.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;

import java.util.List;

public class OptionsAdapter extends BaseListAdapter<String> {

    /**
     * Starts at 0, so the first option shows as checked until a caller picks another.
     */
    private int selectedPosition;

	public OptionsAdapter(Context context, List<String> list) {
		super(context, list);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_optionslist_item, parent, false);
		}

		TextView name = ViewFinder.get(convertView, R.id.tv_options_name);
        ImageView select = ViewFinder.get(convertView, R.id.iv_options_select);

		name.setText(getItems().get(position));
        // Both branches are needed because a recycled row may still show the check from its
        // previous option.
        if (selectedPosition == position) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

		return convertView;
    }

    public void setSelectedPosition(int position) {
        // When the position has not changed, notifyDataSetChanged is skipped and the list is not
        // redrawn.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
