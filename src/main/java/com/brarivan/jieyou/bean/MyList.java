/*
 * Serializable holder for a list of image address strings; the list starts empty and setLists
 * swaps in the caller's list itself.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片地址列表（网络地址或 file:// 路径），供图片浏览使用
 */
public class MyList implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<String> lists = new ArrayList<String>();

	public List<String> getLists() {
		return lists;
	}

	public void setLists(List<String> lists) {
		this.lists = lists;
	}
}
