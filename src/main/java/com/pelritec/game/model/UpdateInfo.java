/*
 * Holds the outcome of an update check as a Serializable bean: a boolean flag plus a download url,
 * version code and timestamp, all kept as strings.
 */
package com.pelritec.game.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable{
	/**
	 * 是否更新
	 * true:更新
	 * false:无更新
	 */
	public boolean update;

	/**
	 * APK下载地址
	 */
	public String url;

	/**
	 * 版本号
	 */
	public String code;

	/**
	 * 时间戳
	 */
	public String at;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	@Override
	public String toString() {
		// Labels the update field as isUpdate in the output, and string fields never set print as
		// null.
		return "UpdateInfo [isUpdate=" + update + ", url=" + url + ", code="
				+ code + ", at=" + at + "]";
	}



}
