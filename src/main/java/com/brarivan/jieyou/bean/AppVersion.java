/*
 * Serializable holder for an app version, its size, and its download address.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	public String version;
	public String appSize;
	public String versionUrl;

	public AppVersion() {
	}

	/**
	 * versionUrl is left null by this constructor.
	 */
	public AppVersion(String version, String appSize) {
		this.version = version;
		this.appSize = appSize;
	}
}
