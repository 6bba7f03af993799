/*
 * Offers a fixed choice of payment types taken from three parallel arrays, one row each, with a
 * radio image on the selected index. Tapping a row's radio image stores that index and redraws the
 * list; callers read the choice through getSelectedIndex.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Problem;

public class PayTypeAdapter extends BaseListAdapter<Problem> {
	private int selectedIndex = 0;
	/**
	 * paymentCodes, paymentNames and icons are read by the same index, so all three must keep the
	 * same length and order.
	 */
	public String[] paymentCodes = { "alipay", "cashPay" };
	public String[] paymentNames = { "支付宝支付", "现金支付" };
	private int[] icons = { R.drawable.ic_pay_alipay, R.drawable.ic_pay_cash };

	public PayTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The row count comes from paymentNames, not from the adapter's item list.
		return paymentNames.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_paytype_layout, null);
		}
		ImageView icon = ViewFinder.get(convertView, R.id.iv_paytype_icon);
		TextView name = ViewFinder.get(convertView, R.id.tv_paytype_name);
		ImageView select = ViewFinder.get(convertView, R.id.iv_paytype_select);

		icon.setImageResource(icons[position]);
		name.setText(paymentNames[position]);

		if (getSelectedIndex() == position)
			select.setImageResource(R.drawable.ic_appliance_radiobox_select);
		else
			select.setImageResource(R.drawable.ic_appliance_radiobox_unselect);

		// Only the radio image reacts to taps, not the whole row. Each tap redraws so the previous
		// choice is unchecked.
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
