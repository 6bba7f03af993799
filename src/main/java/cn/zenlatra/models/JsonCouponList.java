/*
 * Paged coupon reply. The page list and paging fields come from JsonData, and two extra counters
 * are parsed alongside them.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of coupons in data and the counts of usable and past coupons.
 */
public class JsonCouponList extends JsonDataList<Coupon> {

	/**
	 * Both counters default to 0 when the reply omits them.
	 */
	private int canUseCouponNum;

	private int historyCouponNum;

	public int getCanUseCouponNum() {
		return canUseCouponNum;
	}

	public void setCanUseCouponNum(int canUseCouponNum) {
		this.canUseCouponNum = canUseCouponNum;
	}

	public int getHistoryCouponNum() {
		return historyCouponNum;
	}

	public void setHistoryCouponNum(int historyCouponNum) {
		this.historyCouponNum = historyCouponNum;
	}

}
