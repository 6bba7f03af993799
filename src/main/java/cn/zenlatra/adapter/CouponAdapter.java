/*
 * Binds coupon rows: name, description, validity dates, formatted amount, and a colour scheme
 * picked by coupon status. Status 2 and 3 grey the row out with a fixed label; any other status
 * uses the available colours plus an expiry text from DateUtils. Only when couponType is 0 is a
 * selection icon shown. In that mode, the row whose instance_no matches selectedCoupon becomes
 * selectedPosition. The setters do not notify, so callers must refresh the view themselves after
 * changing them.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.PriceUtils;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<Coupon> {

	private int selectedPosition = -1; 
	private Coupon selectedCoupon;
	/**
	 * Starts at -1; only the value 0 turns on the selection icon in getView.
	 */
	private int couponType = -1;
	
	public CouponAdapter(Context context, List<Coupon> items) {
		super(context, items);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectionPosition) {
		this.selectedPosition = selectionPosition;
	}

	public void setSelectedCoupon(Coupon selectionCoupon) {
		this.selectedCoupon = selectionCoupon;
	}
	
	public Coupon getSelectedCoupon() {
		return selectedCoupon;
	}
	
	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int mCouponType) {
		this.couponType = mCouponType;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = inflater.inflate(R.layout.adapter_available_coupon_item, parent, false);
		}
		
		final TextView tvCouponRebeatMoney = ViewFinder.find(view, R.id.tv_coupon_rebeat_money);
		final TextView tvCouponName = ViewFinder.find(view, R.id.tv_coupon_name);
		final TextView tvCouponDescription = ViewFinder.find(view, R.id.tv_coupon_description);
		final TextView tvRemainingCouponDay = ViewFinder.find(view, R.id.tv_remaining_coupon_day);
		final TextView tvCouponAvailableTime = ViewFinder.find(view, R.id.tv_coupon_available_time);
		final TextView tvCouponSymbol = ViewFinder.find(view, R.id.tv_coupon_symbol);
		final ImageView selectCoupon = ViewFinder.find(view, R.id.iv_selected);
		
		final Coupon item = getItems().get(position);
		
		tvCouponName.setText(item.getCoupon_name());
		tvCouponDescription.setText(item.getCoupon_description());
		// The validity line joins the start and end timestamps, each formatted as yyyy/MM/dd, with
		// " - ".
		tvCouponAvailableTime.setText(DateUtils.formatTimestamp(item.getCoupon_start_time(), "yyyy/MM/dd") + " - " +
				DateUtils.formatTimestamp(item.getCoupon_end_time(), "yyyy/MM/dd"));
		tvCouponRebeatMoney.setText(PriceUtils.format(item.getRebeat_money()));
		
		// 根据优惠券的状态设置不同的样式:2已使用;3已过期
		if (item.getCoupon_status() == 2) {
			tvRemainingCouponDay.setText("已使用");
			int colorUnselected = ContextCompat.getColor(context, R.color.coupons_textColor_unselected);
			tvCouponName.setTextColor(colorUnselected);
			tvCouponDescription.setTextColor(colorUnselected);
			tvCouponSymbol.setTextColor(colorUnselected);
			tvCouponRebeatMoney.setTextColor(colorUnselected);
			tvRemainingCouponDay.setTextColor(colorUnselected);
		} else if (item.getCoupon_status() == 3) {
			tvRemainingCouponDay.setText("已过期");
			int colorUnselected = ContextCompat.getColor(context, R.color.coupons_textColor_unselected);
			tvCouponName.setTextColor(colorUnselected);
			tvCouponDescription.setTextColor(colorUnselected);
			tvCouponSymbol.setTextColor(colorUnselected);
			tvCouponRebeatMoney.setTextColor(colorUnselected);
			tvRemainingCouponDay.setTextColor(colorUnselected);
		} else {
			// Every status other than 2 and 3 is treated as usable. Each branch sets the colour of
			// every text view, because row views are recycled and would otherwise keep another
			// row's colours.
			int colorAvailable = ContextCompat.getColor(context, R.color.coupons_textColor_available);
			tvCouponName.setTextColor(Color.BLACK);
			tvCouponDescription.setTextColor(Color.BLACK);
			tvCouponSymbol.setTextColor(colorAvailable);
			tvCouponRebeatMoney.setTextColor(colorAvailable);
			// The remaining-days text comes from DateUtils, based only on the end time.
			String leaveTime =DateUtils.getExpiryText(item.getCoupon_end_time());
			tvRemainingCouponDay.setText(leaveTime);
			tvRemainingCouponDay.setTextColor(colorAvailable);
		}
		
		if (couponType == 0) {
			selectCoupon.setVisibility(View.VISIBLE);
			
			// Drawing the matching row overwrites selectedPosition. For example, if selectedCoupon
			// matches row 3, then row 3 gets ic_coupon_select and every other row drawn afterwards
			// gets ic_coupon_unselect.
			if (selectedCoupon != null && item.getInstance_no() == selectedCoupon.getInstance_no()) {
				selectedPosition = position;
			}

			if (selectedPosition == position) {
				selectCoupon.setImageResource(R.drawable.ic_coupon_select);
			} else {
				selectCoupon.setImageResource(R.drawable.ic_coupon_unselect);
			}
		}
		
		return view;
	}
	
}
