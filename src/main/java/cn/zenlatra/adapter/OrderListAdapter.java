/*
 * Shows a list of Orders with number, comment, booking time, status name and fee. The order status
 * picks the action button: pay, evaluate, an inert "evaluated" label, or nothing. Pressing a
 * button starts the matching activity for a result.
 */
package cn.zenlatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.activity.OrderEvaluateActivity;
import cn.zenlatra.activity.PayActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Order;
import cn.zenlatra.utils.PriceUtils;

import java.util.List;

public class OrderListAdapter extends BaseListAdapter<Order> {

	/**
	 * Format strings from resources, each with one slot, filled in for every row.
	 */
	private String bookingTimeLabel;
	private String feeLabel;

	public OrderListAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_orderlist_item, parent, false);
			// They are loaded only when a row is inflated. Since a recycled view can exist only
			// after an inflation, both are set before String.format uses them.
			bookingTimeLabel = context.getResources().getString(R.string.booking_time);
			feeLabel = context.getResources().getString(R.string.fee);
		}

		TextView number = ViewFinder.get(convertView, R.id.tv_order_number);
		TextView status = ViewFinder.get(convertView, R.id.tv_order_status);
		TextView type = ViewFinder.get(convertView, R.id.tv_order_type);
		TextView time = ViewFinder.get(convertView, R.id.tv_order_time);
		TextView fee = ViewFinder.get(convertView, R.id.tv_order_fee);
		TextView submit = ViewFinder.get(convertView,R.id.btn_order_submit);

		// Final so the pay click handler sends this very Order object as an extra.
		final Order order = getItems().get(position);
		number.setText("订单号: " + order.getOrder_sn());
		if(order.getOrderComment() != null) {
			type.setText(order.getOrderComment());
		} else {
			type.setText("");
		}
		time.setText(String.format(bookingTimeLabel, order.getServe_time()));
		status.setText(order.getOrder_status_name());

		int orderstatus=order.getOrder_status();
		if(orderstatus==Constant.order_status_30){
			submit.setClickable(true);
			submit.setBackgroundResource(R.drawable.btn_me_approve);
			submit.setVisibility(View.VISIBLE);
			submit.setText("支付");

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, PayActivity.class);
					// The context must be an Activity, as the cast requires. The result comes back
					// with Activity_ResultCode_102.
					intent.putExtra("Key_Order",order);
					((Activity)context).startActivityForResult(intent, Constant.Activity_ResultCode_102);

				}
			});
		}else if(orderstatus==Constant.order_status_35) {
		     submit.setClickable(true);
			 submit.setBackgroundResource(R.drawable.btn_me_approve);
			 submit.setVisibility(View.VISIBLE);
			 submit.setText("评价");

			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,OrderEvaluateActivity.class);
					// The order is read again by position when the click happens, so both extras
					// come from whatever the list then holds at that index.
					intent.putExtra("Key_OrderNo", getItems().get(position).getOrder_no());
					intent.putExtra("Key_OrderSn", getItems().get(position).getOrder_sn());
					((Activity)context).startActivityForResult(intent, Constant.Activity_ResultCode_100);
				}
			});
		}else if(orderstatus==Constant.order_status_40){
			// The button stays visible as a transparent, non-clickable label. Setting clickable
			// false after the earlier branches set it true keeps a reused listener from firing.
			submit.setBackgroundResource(android.R.color.transparent);
			submit.setVisibility(View.VISIBLE);
			submit.setText("已评价");
			submit.setClickable(false);
		}else{
			submit.setVisibility(View.GONE);
		}
		 // The fee has three cases. Status 5 shows the no-fee text. Any other status below 26
		 // shows the pending text. Otherwise the maintenance price is shown with two decimals, for
		 // example "￥120.00".
		 if(orderstatus==Constant.order_status_5){
			fee.setText(String.format(feeLabel, "未产生费用"));
		 }else {

			if (orderstatus<Constant.order_status_26)
			{
					fee.setText(String.format(feeLabel, "待定"));
			}else{
				fee.setText(String.format(feeLabel, "￥"+PriceUtils.format(getItems().get(position).getMaintenance_price(), 2)));
			}

		}


		return convertView;
	}
}
