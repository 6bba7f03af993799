/*
 * Adds one Technician payload to the fields inherited from JsonStatus.
 */
package cn.zenlatra.models;

public class JsonTechnician extends JsonStatus {

	private Technician data;

	public Technician getData() {
		return data;
	}

	public void setData(Technician data) {
		this.data = data;
	}

}
