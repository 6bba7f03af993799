/*
 * Holds one address record that serves two stores at once. The JSON field names and the local
 * table columns are the same strings, so an object parsed from a response can be saved to the
 * Address table without conversion. The local key _id takes no part in JSON. Every other field is
 * a plain value behind a getter and setter with no checks.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "Address")
public class Address implements Serializable {

    /**
     * Plain int flags 1 and 0. setIs_default stores any int it is given, so these are the only
     * meanings the class spells out.
     */
    public static final int Default_YES = 1;
    public static final int Default_NO = 0;
    /**
     * Excluded from JSON in both directions, so a parsed object always starts with 0 here; only
     * the local database assigns or reads it.
     */
    @Id
    @Column(column = "_id")
    @JSONField(deserialize = false, serialize = false, name = "_id")
    protected long _id; // 本地数据库唯一ID，必需要有，不能删除

    @JSONField(name = "address_no")
    @Column(column = "address_no")
    private int address_no;

    @JSONField(name = "user_no")
    @Column(column = "user_no")
    private int user_no;

    @JSONField(name = "address_create_time")
    @Column(column = "address_create_time")
    private String address_create_time;

    @JSONField(name = "address_name")
    @Column(column = "address_name")
    private String address_name;

    @JSONField(name = "address_mobile")
    @Column(column = "address_mobile")
    private String address_mobile;

    @JSONField(name = "address_content")
    @Column(column = "address_content")
    private String address_content;

    @JSONField(name = "is_default")
    @Column(column = "is_default")
    private int is_default;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getAddress_no() {
        return address_no;
    }

    public void setAddress_no(int address_no) {
        this.address_no = address_no;
    }

    public int getUser_no() {
        return user_no;
    }

    public void setUser_no(int user_no) {
        this.user_no = user_no;
    }

    public String getAddress_create_time() {
        return address_create_time;
    }

    public void setAddress_create_time(String address_create_time) {
        this.address_create_time = address_create_time;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public void setAddress_mobile(String address_mobile) {
        this.address_mobile = address_mobile;
    }

    public String getAddress_content() {
        return address_content;
    }

    public void setAddress_content(String address_content) {
        this.address_content = address_content;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

}
