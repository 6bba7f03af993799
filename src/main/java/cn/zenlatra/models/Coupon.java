/*
 * Holds one coupon's data as plain fields with getters and setters and no JSON annotations, so
 * name-based binding relies on the snake_case accessor names. It is Serializable and is the
 * payload type of JsonCoupon.
 */
package cn.zenlatra.models;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * Only statuses 2 and 3 have names here; any other coupon_status value carries no meaning this
	 * class defines.
	 */
	public static final int Status_Used = 2;
	public static final int Status_OutOfDate = 3;

	private String coupon_code;

	private String coupon_description;

	/**
	 * Start and end times are longs, so they arrive as numbers; which epoch unit they use is not
	 * fixed here.
	 */
	private long coupon_end_time;

	private String coupon_name;

	private long coupon_start_time;

	private int coupon_status;

	private int instance_no;

	/**
	 * Both money bounds are ints while rebeat_money is a float, so only the rebate can hold a
	 * fractional amount.
	 */
	private int order_ge_money;

	private int order_lt_money;

	private float rebeat_money;

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getCoupon_code() {
		return this.coupon_code;
	}

	public void setCoupon_description(String coupon_description) {
		this.coupon_description = coupon_description;
	}

	public String getCoupon_description() {
		return this.coupon_description;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getCoupon_name() {
		return this.coupon_name;
	}

	public void setCoupon_status(int coupon_status) {
		this.coupon_status = coupon_status;
	}

	public int getCoupon_status() {
		return this.coupon_status;
	}

	public void setOrder_ge_money(int order_ge_money) {
		this.order_ge_money = order_ge_money;
	}

	public int getOrder_ge_money() {
		return this.order_ge_money;
	}

	public void setOrder_lt_money(int order_lt_money) {
		this.order_lt_money = order_lt_money;
	}

	public int getOrder_lt_money() {
		return this.order_lt_money;
	}

	public void setRebeat_money(float rebeat_money) {
		this.rebeat_money = rebeat_money;
	}

	public float getRebeat_money() {
		return this.rebeat_money;
	}

	public long getCoupon_start_time() {
		return coupon_start_time;
	}

	public void setCoupon_start_time(long coupon_start_time) {
		this.coupon_start_time = coupon_start_time;
	}

	public long getCoupon_end_time() {
		return coupon_end_time;
	}

	public void setCoupon_end_time(long coupon_end_time) {
		this.coupon_end_time = coupon_end_time;
	}

	public int getInstance_no() {
		return instance_no;
	}

	public void setInstance_no(int instance_no) {
		this.instance_no = instance_no;
	}
}
