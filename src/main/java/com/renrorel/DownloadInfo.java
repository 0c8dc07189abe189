/*
 * Mutable record for one download, holding its source URL, display title, target file name,
 * notification id and context, together with progress figures such as size, bytes downloaded,
 * speed and a downloading flag. Callers build it from either a URL string or a parsed URL and then
 * update the figures through setters. The package-private fields can also be read and written
 * directly from the same package.
 */
package com.renrorel;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class DownloadInfo {
	private String pid;
	private String title;
	private URL url;
	String fileName;
	private String version;
	/**
	 * Starts as an empty string rather than null, so readers can use it before a package name is
	 * set.
	 */
	private String packageName = "";
	private int fileSize;
	int downloaded;
	int installed;
	private int progress;
	private int speed;
	private boolean downloading = false;
	/**
	 * Identifies the notification tied to this download and is set by both constructors.
	 */
	int notifyId = 0;
	
	Context mContext;
	public DownloadInfo(String downLoadUrl, String titleName, String fileName, Context mContext,int notifyId) {
		// A malformed string only prints a stack trace, leaving url null while the rest of the
		// object is still filled in, so getUrl can return null.
		try {
			this.url = new URL(downLoadUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		setTitle(titleName);
		this.mContext = mContext;
		this.fileName = fileName;
		this.notifyId = notifyId;
	}
	public DownloadInfo(URL downLoadUrl, String titleName, String fileName, Context mContext,int notifyId) {
		this.url = downLoadUrl;
		setTitle(titleName);
		this.mContext = mContext;
		this.fileName = fileName;
		this.notifyId = notifyId;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}	
	public boolean isDownloading() {
		return downloading;
	}
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public int getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}	
	public int getInstalled() {
		return installed;
	}
	public void setInstalled(int installed) {
		this.installed = installed;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getFileSize() {
		return fileSize;
	}	
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public URL getUrl() {
		return url;
	}
	public void setUrl(URL downLoadUrl) {
		this.url = downLoadUrl;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String titleName) {
		this.title = titleName;
	}
	public Context getContext() {
		return mContext;
	}
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
}
