/*
 * Adds one Warning payload to the fields inherited from JsonStatus.
 */
package cn.zenlatra.models;

public class JsonWarning extends JsonStatus {
	
	private Warning data;

	public Warning getData() {
		return data;
	}

	public void setData(Warning data) {
		this.data = data;
	}

}
