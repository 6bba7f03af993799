/*
 * Holds one posted topic in a feed: author, label, text, image path, creation time, and counters
 * for comments and likes. fastjson reads and writes it under the keys on each field. The class is
 * marked as an xUtils table but declares no @Id or @Column here. Every method is a plain getter or
 * setter.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="Topic")
public class Topic implements Serializable {
	@JSONField(name = "information_id")
	private int information_id;// 话题id

	@JSONField(name = "user_no")
	private int user_no;// 用户id

	@JSONField(name = "user_name")
	private String user_name;// 用户显示的名称

	@JSONField(name = "user_icon")
	private String user_icon;// 用户的头像地址

	@JSONField(name = "label")
	private String label;// 标签

	@JSONField(name = "comment_num")
	private int comment_num;// 评论数量

	@JSONField(name = "content")
	private String content;// 动态内容

	/**
	 * is_top, is_favor and is_point are int flags rather than booleans, so JSON 0 and 1 map
	 * straight in. Any other number is stored as given.
	 */
	@JSONField(name = "is_top")
	private int is_top;// 是否置顶

	@JSONField(name = "is_favor")
	private int is_favor;//是否有点赞

	@JSONField(name = "image_path")
	private String image_path;// 动态的图片

	@JSONField(name = "create_time")
	private long create_time;// 动态的发布时间

	/**
	 * point_num is independent of is_point. Flipping is_point through its setter does not change
	 * this count, so a caller that toggles a like must update both. For example, is_point going
	 * from 0 to 1 should come with point_num going from 4 to 5.
	 */
	@JSONField(name = "point_num")
	private int point_num;// 动态的点赞数量

	@JSONField(name = "is_point")
	private int is_point;// 0是否点赞 1是点赞了

	public int getInformation_id() {
		return information_id;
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getImage_path() {
		return image_path;
	}
	public void setInformation_id(int information_id) {
		this.information_id = information_id;
	}
	

	public int getIs_favor() {
		return is_favor;
	}

	public void setIs_favor(int is_favor) {
		this.is_favor = is_favor;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public int getIs_top() {
		return is_top;
	}
	public void setPoint_num(int point_num) {
		this.point_num = point_num;
	}
	public int getPoint_num() {
		return point_num;
	}

	public int getIs_point() {
		return is_point;
	}

	public void setIs_point(int is_point) {
		this.is_point = is_point;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	public int getUser_no() {
		return user_no;
	}
}
