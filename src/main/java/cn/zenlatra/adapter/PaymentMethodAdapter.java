/*
 * Shows the PaymentMethods list, one row each with the method's name and a radio image. The radio
 * image marks the single selected index, and tapping it stores that index and redraws the list.
 * Callers read the choice through getSelectedIndex.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.PaymentMethods;

import java.util.List;

public class PaymentMethodAdapter extends BaseListAdapter<PaymentMethods> {
	/**
	 * Defaults to 0, so the first method is checked until another is tapped or set.
	 */
	private int selectedIndex = 0;

	public PaymentMethodAdapter(Context context) {
		super(context);
	}

	public PaymentMethodAdapter(Context context, List<PaymentMethods> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which the constructor without a list relies on.
		return items != null ? items.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_paytype_layout, null);
		}
		ImageView icon = ViewFinder.get(convertView, R.id.iv_paytype_icon);
		TextView name = ViewFinder.get(convertView, R.id.tv_paytype_name);
		ImageView select = ViewFinder.get(convertView, R.id.iv_paytype_select);

		name.setText(items.get(position).getPayment_method_name());

		if (getSelectedIndex() == position)
			select.setImageResource(R.drawable.ic_appliance_radiobox_select);
		else
			select.setImageResource(R.drawable.ic_appliance_radiobox_unselect);

		// Tapping the radio image changes the selection; the row's other views do not.
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedIndex(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectPosition) {
		this.selectedIndex = selectPosition;
	}
}
