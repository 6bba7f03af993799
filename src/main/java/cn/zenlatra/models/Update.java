/*
 * Carries an app update notice from JSON: a version string, a download address and a description
 * text. version stays a plain String; nothing here parses it or compares it with the installed
 * version.
 */
package cn.zenlatra.models;

import com.alibaba.fastjson.annotation.JSONField;

public class Update {
	@JSONField(name = "version")
	private String version;
	@JSONField(name = "app_update_url")
	private String app_update_url;
	@JSONField(name = "app_content")
	private String app_content;

	public String getApp_content() {
		return app_content;
	}

	public void setApp_content(String app_content) {
		this.app_content = app_content;
	}

	public String getApp_update_url() {
		return app_update_url;
	}

	public void setApp_update_url(String app_update_url) {
		this.app_update_url = app_update_url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
