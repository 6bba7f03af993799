/*
 * Mutable bean for one complaint: its content, author, creation time, images, status, evaluation
 * and status history. It has only getters and setters, so callers own every check. Because it
 * implements Serializable, every field must be serializable for an instance to be written,
 * including the StatusList elements.
 */
package cn.zenlatra.models;

import java.io.Serializable;
import java.util.List;

/**
 * Complaint (type 1 fault report, type 0 suggestion); create_time in epoch milliseconds, image_path comma-separated URLs.
 */
public class Warning implements Serializable {

	private int complaint_id;

	private String complaint_type;

	private String user_name;

	private String complaint_content;

	/**
	 * A long is needed because epoch milliseconds exceed the int range; the value can go straight
	 * into new Date(create_time).
	 */
	private long create_time;

	/**
	 * Several URLs in one string; split it on commas to get each image.
	 */
	private String image_path;

	private int status;

	private String evaluate;

	/**
	 * Null until set.
	 */
	private List<StatusList> statusList;

	public int getComplaint_id() {
		return complaint_id;
	}

	public void setComplaint_id(int complaint_id) {
		this.complaint_id = complaint_id;
	}

	public String getComplaint_type() {
		return complaint_type;
	}

	public void setComplaint_type(String complaint_type) {
		this.complaint_type = complaint_type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getComplaint_content() {
		return complaint_content;
	}

	public void setComplaint_content(String complaint_content) {
		this.complaint_content = complaint_content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public List<StatusList> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<StatusList> statusList) {
		this.statusList = statusList;
	}
}
