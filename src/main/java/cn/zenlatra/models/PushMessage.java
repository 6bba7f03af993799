/*
 * One class serves both as the fastjson target for pushed messages and as an xUtils row. Each
 * field carries a matching JSON key and column name, so a parsed message can be saved without
 * copying. Only the row id sits outside JSON, so a saved message's identity comes from the
 * database alone.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * Push message from notifyList, stored per user in xUtils table "PushMessage". Queries name the
 * columns identityId, isRead and sendTime, so those field names are fixed. isRead is local only.
 */
@Table(name = "PushMessage")
public class PushMessage {

	/**
	 * Local row key; excluded from JSON in both directions.
	 */
	@Id
	@Column(column = "_id")
	@JSONField(deserialize = false, serialize = false, name = "_id")
	protected long _id;

	/**
	 * Rows for every user share one table, so each query has to filter on this column.
	 */
	@JSONField(name = "identityId")
	@Column(column = "identityId")
	private String identityId;

	@JSONField(name = "module")
	@Column(column = "module")
	private String module;

	@JSONField(name = "title")
	@Column(column = "title")
	private String title;

	@JSONField(name = "content")
	@Column(column = "content")
	private String content;

	/**
	 * fastjson fills this Date from the reply and xUtils writes it as a column, so ordering by
	 * sendTime uses the stored value.
	 */
	@JSONField(name = "sendTime")
	@Column(column = "sendTime")
	private Date sendTime;

	/**
	 * A primitive boolean, so it reads false when the reply omits the key and every new message
	 * starts unread.
	 */
	@JSONField(name = "isRead")
	@Column(column = "isRead")
	private boolean isRead;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
