/*
 * Holds the user's profile as one bean that fastjson fills from JSON and xUtils stores in the
 * "UserInfo" table, with each column named the same as its JSON key. Besides identity and contact
 * fields, it keeps the token and password, the owner and status codes, and the community number.
 * Only getters and setters follow; no field is checked or derived from another.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="UserInfo")
public class UserInfo implements Serializable {
	/**
	 * Named status codes 0 to 3. This class only declares them; neither setUser_status nor any
	 * other method checks a value against them.
	 */
	public static final int Status_Zero = 0;// 禁止使用
	public static final int Status_One = 1;// 用户
	public static final int Status_Two = 2;// 用户+业主
	public static final int Status_Three = 3;// 业主，
	/**
	 * This is the local row key, and fastjson skips it on both read and write. A freshly parsed
	 * user therefore has _id 0 until set_id is called.
	 */
	@Id
	@Column(column="_id")
    @JSONField(name = "_id",serialize = false,deserialize = false)
    protected long _id;
	@Column(column="community_no")
	@JSONField(name = "community_no")
	private int community_no;
	/**
	 * Stored as an int, so values other than 0 and 1 are kept as given. This flag and user_status
	 * are separate fields, and the class never reconciles them.
	 */
	@Column(column="is_owner")
	@JSONField(name = "is_owner")
	private int is_owner;// 是业主 ，还是普通用户（ 0为非业主，1为业主）
	@Column(column="user_create_time")
	@JSONField(name = "user_create_time")
	private long user_create_time;
	@Column(column="user_status")
	@JSONField(name = "user_status")
	private int user_status;
	/**
	 * Login state is kept as a raw int; no constants are declared for it here.
	 */
	@Column(column="user_login_status")
	@JSONField(name = "user_login_status")
	private int user_login_status;
	@Column(column="user_nickname")
	@JSONField(name = "user_nickname")
	private String user_nickname;
	@Column(column="user_name")
	@JSONField(name = "user_name")
	private String user_name;
	@Column(column="user_icon")
	@JSONField(name = "user_icon")
	private String user_icon;
	@Column(column="user_no")
	@JSONField(name = "user_no")
	private int user_no;
	/**
	 * user_password and user_token are ordinary annotated fields. Both go to the table, to JSON
	 * output and to Java serialization exactly like the other strings.
	 */
	@Column(column="user_password")
	@JSONField(name = "user_password")
	private String user_password;
	@Column(column="user_phone")
	@JSONField(name = "user_phone")
	private String user_phone;
	@Column(column="user_owner_phone")// 业主的电话如果有的话显示业主的电话 如果没有就显示普通用户的电话
	@JSONField(name = "user_owner_phone")
	private String user_owner_phone;
	@Column(column="user_token")
	@JSONField(name = "user_token")
	private String user_token;
	@Column(column="user_address")
	@JSONField(name = "user_address")
	private String user_address;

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

	public int getIs_owner() {
		return is_owner;
	}

	public void setIs_owner(int is_owner) {
		this.is_owner = is_owner;
	}

	public long getUser_create_time() {
		return user_create_time;
	}

	public void setUser_create_time(long user_create_time) {
		this.user_create_time = user_create_time;
	}

	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}

	public int getUser_login_status() {
		return user_login_status;
	}

	public void setUser_login_status(int user_login_status) {
		this.user_login_status = user_login_status;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public int getUser_no() {
		return user_no;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_owner_phone() {
		return user_owner_phone;
	}

	public void setUser_owner_phone(String user_owner_phone) {
		this.user_owner_phone = user_owner_phone;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

}
