/*
 * Adds a single Coupon payload and an int count to the fields inherited from JsonStatus.
 */
package cn.zenlatra.models;

public class JsonCoupon extends JsonStatus {

	private int canUseCouponNum;

	private Coupon data;

	public int getCanUseCouponNum() {
		return canUseCouponNum;
	}

	public void setCanUseCouponNum(int canUseCouponNum) {
		this.canUseCouponNum = canUseCouponNum;
	}

	public Coupon getData() {
		return data;
	}

	public void setData(Coupon data) {
		this.data = data;
	}
}
