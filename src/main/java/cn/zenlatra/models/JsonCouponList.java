package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of coupons in data and the counts of usable and past coupons.
 */
public class JsonCouponList extends JsonStatus {

	private List<Coupon> data;

	private int canUseCouponNum;

	private int historyCouponNum;

	private int currentPage;

	private int totalPage;

	public List<Coupon> getData() {
		return data;
	}

	public void setData(List<Coupon> data) {
		this.data = data;
	}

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

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
