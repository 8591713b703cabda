/*
 * Immutable value that XMLParserUtil.getUpdateInfo fills from the parsed elements. Any field but
 * versionCode is null when its element was missing.
 */
package com.rennotec.update;

/** What the update server's version.xml announces. */
public class VersionInfo {
	private int versionCode;
	private String apkName;
	private String displayMessage;
	private String updateTime;

	public VersionInfo(int versionCode, String apkName, String displayMessage, String updateTime) {
		this.versionCode = versionCode;
		this.apkName = apkName;
		this.displayMessage = displayMessage;
		this.updateTime = updateTime;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkName() {
		return apkName;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
