/*
 * Holds one evaluation with its text, level and author name, linked to a technician by
 * technician_no. It is a plain bean with no annotations or storage mapping.
 */
package cn.zenlatra.models;

public class Evaluate {

	/**
	 * Creation time is held as a long number rather than a string.
	 */
	private long evaluate_create_time;

	private String evaluate_desc;

	/**
	 * evaluate_level is an int with no range enforced here; the setter accepts any value.
	 */
	private int evaluate_level;

	private int evaluate_no;

	private String evaluate_user_name;

	private int technician_no;

	public long getEvaluate_create_time() {
		return evaluate_create_time;
	}

	public void setEvaluate_create_time(long evaluate_create_time) {
		this.evaluate_create_time = evaluate_create_time;
	}

	public String getEvaluate_desc() {
		return evaluate_desc;
	}

	public void setEvaluate_desc(String evaluate_desc) {
		this.evaluate_desc = evaluate_desc;
	}

	public int getEvaluate_level() {
		return evaluate_level;
	}

	public void setEvaluate_level(int evaluate_level) {
		this.evaluate_level = evaluate_level;
	}

	public int getEvaluate_no() {
		return evaluate_no;
	}

	public void setEvaluate_no(int evaluate_no) {
		this.evaluate_no = evaluate_no;
	}

	public String getEvaluate_user_name() {
		return evaluate_user_name;
	}

	public void setEvaluate_user_name(String evaluate_user_name) {
		this.evaluate_user_name = evaluate_user_name;
	}

	public int getTechnician_no() {
		return technician_no;
	}

	public void setTechnician_no(int technician_no) {
		this.technician_no = technician_no;
	}

}
