/*
 * Holds one fee record: amounts, timestamps and a status string, tied to a user and a community.
 * The class is an xutils table named Fee, with the local key _id kept out of JSON, while the other
 * fields carry no annotations.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Fee")
public class Fee {

	/**
	 * Excluded from JSON in both directions, so parsed fees keep 0 here until the local database
	 * sets it.
	 */
	@Id
	@Column(column = "_id")
	@JSONField(deserialize = false, serialize = false, name = "_id")
	protected long _id; // 本地数据库唯一ID，必需要有，不能删除

	private long change_time;
	
	private int community_no;
	
	private long create_time;
	
	private int management_cost_id;
	
	/**
	 * Money amounts are doubles, so sums such as management_money plus public_cost can carry
	 * binary rounding error.
	 */
	private double management_money;
	
	private long pay_date;
	
	private long payment_time;
	
	private double public_cost;
	
	/**
	 * status is free text; no allowed values are defined in this class.
	 */
	private String status;
	
	/**
	 * total is set on its own; the class does not derive it from management_money and public_cost.
	 */
	private double total;
	
	
	private int user_no;


	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getChange_time() {
		return change_time;
	}

	public void setChange_time(long change_time) {
		this.change_time = change_time;
	}

	public int getCommunity_no() {
		return community_no;
	}

	public void setCommunity_no(int community_no) {
		this.community_no = community_no;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getManagement_cost_id() {
		return management_cost_id;
	}

	public void setManagement_cost_id(int management_cost_id) {
		this.management_cost_id = management_cost_id;
	}

	public long getPay_date() {
		return pay_date;
	}

	public void setPay_date(long pay_date) {
		this.pay_date = pay_date;
	}

	public long getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(long payment_time) {
		this.payment_time = payment_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getUser_no() {
		return user_no;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	public double getManagement_money() {
		return management_money;
	}

	public void setManagement_money(double management_money) {
		this.management_money = management_money;
	}

	public double getPublic_cost() {
		return public_cost;
	}

	public void setPublic_cost(double public_cost) {
		this.public_cost = public_cost;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
