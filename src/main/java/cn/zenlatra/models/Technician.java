/*
 * Plain bean for one technician: identity, contact details, password, level, work number, status,
 * service count, image, provider number and two integer scores. It has no JSON or table
 * annotations. No field is transient, so Java serialization writes all of them, password included.
 */
package cn.zenlatra.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field makes earlier serialized Technician objects unreadable.
 */
public class Technician implements Serializable{
	private int technician_no;
	private String technician_name;
	private String technician_phone;
	private String technician_password;
	private int technician_level;
	private String technician_work_no;
	private int technician_status;
	private int technician_service_times;
	private String technician_image;
	private int service_provider_no;
	/**
	 * total_score and score are stored side by side. Neither is computed from the other or from
	 * technician_service_times, so callers set each one directly.
	 */
	private int total_score;
	private int score;
	public int getTechnician_no() {
		return technician_no;
	}
	public void setTechnician_no(int technician_no) {
		this.technician_no = technician_no;
	}
	public String getTechnician_name() {
		return technician_name;
	}
	public void setTechnician_name(String technician_name) {
		this.technician_name = technician_name;
	}
	public String getTechnician_image() {
		return technician_image;
	}
	public void setTechnician_image(String technician_image) {
		this.technician_image = technician_image;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getService_provider_no() {
		return service_provider_no;
	}
	public void setService_provider_no(int service_provider_no) {
		this.service_provider_no = service_provider_no;
	}
	public int getTechnician_level() {
		return technician_level;
	}
	public void setTechnician_level(int technician_level) {
		this.technician_level = technician_level;
	}
	public String getTechnician_password() {
		return technician_password;
	}
	public void setTechnician_password(String technician_password) {
		this.technician_password = technician_password;
	}
	public String getTechnician_phone() {
		return technician_phone;
	}
	public void setTechnician_phone(String technician_phone) {
		this.technician_phone = technician_phone;
	}
	public int getTechnician_service_times() {
		return technician_service_times;
	}
	public void setTechnician_service_times(int technician_service_times) {
		this.technician_service_times = technician_service_times;
	}
	public int getTechnician_status() {
		return technician_status;
	}
	public void setTechnician_status(int technician_status) {
		this.technician_status = technician_status;
	}
	public String getTechnician_work_no() {
		return technician_work_no;
	}
	public void setTechnician_work_no(String technician_work_no) {
		this.technician_work_no = technician_work_no;
	}
	public int getTotal_score() {
		return total_score;
	}
	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}
	

}
