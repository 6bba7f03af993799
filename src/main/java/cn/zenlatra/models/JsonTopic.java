/*
 * Adds one Topic, under the key infor_data, to the JsonStatus fields.
 */
package cn.zenlatra.models;

public class JsonTopic extends JsonStatus {

	private Topic infor_data;

	public Topic getInfor_data() {
		return infor_data;
	}

	public void setInfor_data(Topic infor_data) {
		this.infor_data = infor_data;
	}
}
