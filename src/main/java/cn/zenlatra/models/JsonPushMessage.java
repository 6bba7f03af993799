/*
 * Reply whose data array parses into PushMessage objects, the same type that is saved as local
 * rows.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with the pending push messages in data.
 */
public class JsonPushMessage extends JsonStatus {

	private List<PushMessage> data;

	public List<PushMessage> getData() {
		return data;
	}

	public void setData(List<PushMessage> data) {
		this.data = data;
	}
}
