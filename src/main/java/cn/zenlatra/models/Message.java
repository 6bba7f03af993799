/*
 * Holds one message with its title, type, trigger, content and publish time, addressed by user_no
 * and community_no. It is a plain bean with no annotations or table mapping.
 */
package cn.zenlatra.models;

public class Message {

	private int community_no;

	private int message_id;

	private String message_title;

	private String message_trigger;

	private String message_type;

	/**
	 * The field and its accessors all use the spelling messege_content, so renaming any of them
	 * changes the property name that name-based binding matches.
	 */
	private String messege_content;

	/**
	 * publish_time is a long number; its unit is not fixed here.
	 */
	private long publish_time;

	private int user_no;

	public int getCommunity_no() {
		return community_no;
	}

	public void setCommunity_no(int community_no) {
		this.community_no = community_no;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_trigger() {
		return message_trigger;
	}

	public void setMessage_trigger(String message_trigger) {
		this.message_trigger = message_trigger;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessege_content() {
		return messege_content;
	}

	public void setMessege_content(String messege_content) {
		this.messege_content = messege_content;
	}

	public long getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(long publish_time) {
		this.publish_time = publish_time;
	}

	public int getUser_no() {
		return user_no;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}
}
