/*
 * Row model of one file download for the xUtils database layer. Every field except the handler is
 * written as a column. A row read back after a restart therefore has its URL, path, progress,
 * options and state, but a null handler until one is set again. While a transfer runs, the live
 * handler and the stored state sit side by side on the same object.
 */
package cn.zenlatra.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.File;

/**
 * One download, kept in table "DownloadInfo" (column names = field names). The handler lives
 * only while the app runs and is not stored; the state is stored as INTEGER through the converter
 * DownloadManager registers.
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {

	/**
	 * Primary key, stored as column _id.
	 */
	@Id
	@Column(column = "_id")
	private long _id;

	/**
	 * Not stored, so it is null on every row loaded from the database until setHandler is called.
	 */
	@Transient
	private com.lidroid.xutils.http.HttpHandler<File> handler;

	@Column(column = "state")
	private com.lidroid.xutils.http.HttpHandler.State state;

	@Column(column = "downloadUrl")
	private String downloadUrl;

	@Column(column = "fileName")
	private String fileName;

	@Column(column = "fileSavePath")
	private String fileSavePath;

	@Column(column = "progress")
	private long progress;

	@Column(column = "fileLength")
	private long fileLength;

	/**
	 * Transfer options are stored with the row, so they survive a restart along with the URL and
	 * target path.
	 */
	@Column(column = "autoResume")
	private boolean autoResume;

	@Column(column = "autoRename")
	private boolean autoRename;

	public com.lidroid.xutils.http.HttpHandler<File> getHandler() {
		return handler;
	}

	/**
	 * Replacing the live handler does not change the stored state or progress; those change only
	 * through their own setters.
	 */
	public void setHandler(com.lidroid.xutils.http.HttpHandler<File> handler) {
		this.handler = handler;
	}

	public com.lidroid.xutils.http.HttpHandler.State getState() {
		return state;
	}

	public void setState(com.lidroid.xutils.http.HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
}
