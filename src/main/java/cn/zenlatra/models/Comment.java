/*
 * Carries one comment as parsed from JSON, with each field bound to its key by @JSONField. There
 * is no table mapping, and unlike Address it does not implement Serializable.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;

public class Comment {
	@JSONField(name = "comment_id")
	private int comment_id;

	@JSONField(name = "comment_content")
	private String comment_content;

	/**
	 * A numeric timestamp, so it must arrive as a JSON number; its unit is not fixed here.
	 */
	@JSONField(name = "create_time")
	private long create_time;

	@JSONField(name = "image_path")
	private String image_path;

	/**
	 * Ties the comment to an information entry by its int id; nothing here checks that the id
	 * exists.
	 */
	@JSONField(name = "information_id")
	private int information_id;

	@JSONField(name = "reply_people")
	private int reply_people;

	/**
	 * user_icon and user_name copy the author's display data into each comment, alongside the
	 * numeric user_no.
	 */
	@JSONField(name = "user_icon")
	private String user_icon;

	@JSONField(name = "user_name")
	private String user_name;

	@JSONField(name = "user_no")
	private int user_no;

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getComment_id() {
		return this.comment_id;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getImage_path() {
		return this.image_path;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setInformation_id(int information_id) {
		this.information_id = information_id;
	}

	public int getInformation_id() {
		return this.information_id;
	}

	public void setReply_people(int reply_people) {
		this.reply_people = reply_people;
	}

	public int getReply_people() {
		return this.reply_people;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getUser_icon() {
		return this.user_icon;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name() {
		return this.user_name;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	public int getUser_no() {
		return this.user_no;
	}
}
