/*
 * Holds one order as a flat bean that fastjson reads from and writes to JSON, and that xUtils maps
 * to the "Order" table. Each annotated field uses the same name for its column and its JSON key.
 * Scalar fields describe the order, its customer, the service provider, the address, timing and
 * payment, and three lists attach the problems to serve, log entries and technicians. The class
 * has only getters and setters. Any agreement between fields, such as order_status and
 * order_status_name, is up to whoever fills it.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name="Order")
public class Order implements Serializable{
	@Id
	@Column(column="_id")
    @JSONField(name = "_id",serialize = false,deserialize = false)
    protected long _id;
	/**
	 * order_no is an int and order_sn is a separate string; the class does not derive one from the
	 * other.
	 */
	@Column(column="order_no")
    @JSONField(name = "order_no")
    private int order_no;
	@Column(column="order_sn")
    @JSONField(name = "order_sn")
    private String order_sn;
	@Column(column="service_provider_no")
    @JSONField(name = "service_provider_no")
    private int service_provider_no;
	@Column(column="service_provider_phone")
    @JSONField(name = "service_provider_phone")
    private String service_provider_phone;
	@Column(column="order_user_no")
    @JSONField(name = "order_user_no")
    private int order_user_no;
	@Column(column="order_user_name")
    @JSONField(name = "order_user_name")
    private String order_user_name;
	@Column(column="order_user_phone")
    @JSONField(name = "order_user_phone")
    private String order_user_phone;
	/**
	 * The numeric status code and order_status_name arrive as separate fields. Nothing here keeps
	 * them in step, so changing one through its setter leaves the other unchanged.
	 */
	@Column(column="order_status")
    @JSONField(name = "order_status")
    private int order_status;
	@Column(column="order_status_name")
    @JSONField(name = "order_status_name")
    private String order_status_name;
	/**
	 * order_create_time is a long, while serve_time and current_operating_time are strings. Their
	 * formats are whatever the JSON source sends, and no conversion happens here.
	 */
	@Column(column="order_create_time")
    @JSONField(name = "order_create_time")
    private long order_create_time;
	@Column(column="maintenance_price")
    @JSONField(name = "maintenance_price")
    private float maintenance_price;
	@Column(column="address_content")
    @JSONField(name = "address_content")
    private String address_content;
	@Column(column="address_mobile")
    @JSONField(name = "address_mobile")
    private String address_mobile;
	@Column(column="address_name")
    @JSONField(name = "address_name")
    private String address_name;
	@Column(column="serve_time")
    @JSONField(name = "serve_time")
    private String serve_time;
	@Column(column="orderComment")
    @JSONField(name = "orderComment")
    private String orderComment;
	@Column(column="order_type")
    @JSONField(name = "order_type")
    private int order_type;
	@Column(column="pay_type")
    @JSONField(name = "pay_type")
    private int pay_type;
	@Column(column="current_operating_time")
    @JSONField(name = "current_operating_time")
    private String current_operating_time;
	/**
	 * The list is held by reference, so getServe_content returns the same list the setter
	 * received. Changes made through it change this order.
	 */
	@Column(column="serve_content")
	@JSONField(name = "serve_content")
    private List<Problem> serve_content;
	private List<LogList> logList;
	private List<Technician> technicianList;
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public int getOrder_no() {
		return order_no;
	}
	public void setOrder_no(int order_no) {
		this.order_no = order_no;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public int getService_provider_no() {
		return service_provider_no;
	}
	public void setService_provider_no(int service_provider_no) {
		this.service_provider_no = service_provider_no;
	}
	public String getService_provider_phone() {
		return service_provider_phone;
	}
	public void setService_provider_phone(String service_provider_phone) {
		this.service_provider_phone = service_provider_phone;
	}
	public int getOrder_user_no() {
		return order_user_no;
	}
	public void setOrder_user_no(int order_user_no) {
		this.order_user_no = order_user_no;
	}
	public String getOrder_user_name() {
		return order_user_name;
	}
	public void setOrder_user_name(String order_user_name) {
		this.order_user_name = order_user_name;
	}
	public String getOrder_user_phone() {
		return order_user_phone;
	}
	public void setOrder_user_phone(String order_user_phone) {
		this.order_user_phone = order_user_phone;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public String getOrder_status_name() {
		return order_status_name;
	}
	public void setOrder_status_name(String order_status_name) {
		this.order_status_name = order_status_name;
	}
	public long getOrder_create_time() {
		return order_create_time;
	}
	public void setOrder_create_time(long order_create_time) {
		this.order_create_time = order_create_time;
	}
	public float getMaintenance_price() {
		return maintenance_price;
	}
	public void setMaintenance_price(float maintenance_price) {
		this.maintenance_price = maintenance_price;
	}
	public String getAddress_content() {
		return address_content;
	}
	public void setAddress_content(String address_content) {
		this.address_content = address_content;
	}
	public String getAddress_mobile() {
		return address_mobile;
	}
	public void setAddress_mobile(String address_mobile) {
		this.address_mobile = address_mobile;
	}
	public String getAddress_name() {
		return address_name;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public String getServe_time() {
		return serve_time;
	}
	public void setServe_time(String serve_time) {
		this.serve_time = serve_time;
	}
	public String getOrderComment() {
		return orderComment;
	}
	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}
	public int getOrder_type() {
		return order_type;
	}
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public int getPay_type() {
		return pay_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	public List<Problem> getServe_content() {
		return serve_content;
	}
	public void setServe_content(List<Problem> serve_content) {
		this.serve_content = serve_content;
	}
	public List<LogList> getLogList() {
		return logList;
	}
	public void setLogList(List<LogList> logList) {
		this.logList = logList;
	}
	public List<Technician> getTechnicianList() {
		return technicianList;
	}
	public void setTechnicianList(List<Technician> technicianList) {
		this.technicianList = technicianList;
	}
	public String getCurrent_operating_time() {
		return current_operating_time;
	}
	public void setCurrent_operating_time(String current_operating_time) {
		this.current_operating_time = current_operating_time;
	}
}
