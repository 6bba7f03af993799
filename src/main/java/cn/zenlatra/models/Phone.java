/*
 * Parsed call window for one number. stime and etime stay strings, so any check against the clock
 * must parse them first.
 */
package cn.zenlatra.models;

/**
 * Phone number to call between stime and etime (both "HH:mm").
 */
public class Phone {

	private String phone;

	/**
	 * Two-digit "HH:mm" text also compares in time order as strings, e.g. "08:30" sorts before
	 * "17:00".
	 */
	private String stime;

	private String etime;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}
}
