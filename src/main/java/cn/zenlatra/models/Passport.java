/*
 * Describes one pass issued to a user in a community: its code, status, validity and visit
 * details. fastjson reads and writes it under the keys given on each field. For the xUtils table,
 * only _id carries @Id and @Column, and it is kept out of JSON in both directions.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="Passport")
public class Passport implements Serializable {
	@Id
	@Column(column="_id")
    @JSONField(name = "_id",serialize = false,deserialize = false)
    protected long _id;
	@JSONField(name = "community_no")
	private int community_no;
	@JSONField(name = "user_no")
	private int user_no;
	@JSONField(name = "pass_id")
	private int pass_id;
	@JSONField(name = "create_time")
	private long create_time;
	@JSONField(name = "pass_code")
	private String pass_code;
	/**
	 * Starts as an empty string, so getPass_status returns "" rather than null on a new object or
	 * when parsed JSON lacks the key.
	 */
	@JSONField(name = "pass_status")
	private String pass_status="";
	/**
	 * validity_period, create_time and visiting_time are longs, with no unit or conversion applied
	 * here; their meaning comes from the JSON source.
	 */
	@JSONField(name = "validity_period")
	private long validity_period;
	@JSONField(name = "visiting_nature")
	private String visiting_nature;
	/**
	 * Visitor count as an int. No range check is made, so zero or negative values pass through the
	 * setter unchanged.
	 */
	@JSONField(name = "visiting_numbers")
	private int visiting_numbers;
	@JSONField(name = "visiting_time")
	private long visiting_time;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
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

	public String getPass_code() {
		return pass_code;
	}

	public void setPass_code(String pass_code) {
		this.pass_code = pass_code;
	}

	public int getPass_id() {
		return pass_id;
	}

	public void setPass_id(int pass_id) {
		this.pass_id = pass_id;
	}

	public String getPass_status() {
		return pass_status;
	}

	public void setPass_status(String pass_status) {
		this.pass_status = pass_status;
	}

	public int getUser_no() {
		return user_no;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	public long getValidity_period() {
		return validity_period;
	}

	public void setValidity_period(long validity_period) {
		this.validity_period = validity_period;
	}

	public String getVisiting_nature() {
		return visiting_nature;
	}

	public void setVisiting_nature(String visiting_nature) {
		this.visiting_nature = visiting_nature;
	}

	public int getVisiting_numbers() {
		return visiting_numbers;
	}

	public void setVisiting_numbers(int visiting_numbers) {
		this.visiting_numbers = visiting_numbers;
	}

	public long getVisiting_time() {
		return visiting_time;
	}

	public void setVisiting_time(long visiting_time) {
		this.visiting_time = visiting_time;
	}

}
