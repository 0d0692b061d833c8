/*
 * Describes an image folder: its path, the path of its first image, the image count, and a display
 * name taken from the path.
 */
package com.brarivan.jieyou.bean;

/**
 * 图片文件夹
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	/**
	 * No setter exists; setDir is the only way to fill it.
	 */
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	/** 设置路径，文件夹名取最后一段 */
	public void setDir(String dir) {
		// "/sdcard/DCIM/Camera" gives "Camera", a path without "/" gives the whole string, a
		// trailing "/" gives an empty name, and a null path throws.
		this.dir = dir;
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
