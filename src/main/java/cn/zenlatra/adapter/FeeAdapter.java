/*
 * Binds monthly fee records to rows: the billing month, a paid or unpaid label, and the
 * management, public and total amounts shown as plain numbers.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Fee;
import cn.zenlatra.utils.DateUtils;

import java.util.List;

public class FeeAdapter extends BaseListAdapter<Fee> {
	
	public FeeAdapter(Context context, List<Fee> items) {
		super(context, items);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = inflater.inflate(R.layout.adapter_managementfee_item, parent, false);
		}
		
		final TextView date = ViewFinder.find(view, R.id.tv_fee_date);
		final TextView status = ViewFinder.find(view, R.id.tv_fee_status);
		final TextView management = ViewFinder.find(view, R.id.tv_fee_management);
		final TextView publicFee = ViewFinder.find(view, R.id.tv_fee_public);
		final TextView count = ViewFinder.find(view, R.id.tv_fee_count);
		
		final String showFormat = "yyyy/MM";
		// Only year and month are shown, so records from the same month look alike apart from
		// their amounts.
		date.setText(DateUtils.formatTimestamp(getItems().get(position).getPay_date(), showFormat));
		// The status string "0" is shown as paid (已缴费); any other value, including an empty one,
		// is shown as unpaid (未缴费).
		status.setText(getItems().get(position).getStatus().equals("0") ? "已缴费" : "未缴费");
		// String.valueOf prints the numbers as they are, with no currency symbol or rounding.
		management.setText(String.valueOf(getItems().get(position).getManagement_money()));
		publicFee.setText(String.valueOf(getItems().get(position).getPublic_cost()));
		count.setText(String.valueOf(getItems().get(position).getTotal()));
		
		return view;
	}

}
