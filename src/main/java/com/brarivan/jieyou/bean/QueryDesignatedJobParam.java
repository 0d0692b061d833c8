/*
 * Parameter object whose five private fields are filled only through setters and read by Gson
 * through reflection, so each field's name and type fixes its JSON key and value type.
 */
package com.brarivan.jieyou.bean;

/**
 * queryTakedOrder 的参数（Gson序列化，字段名即接口字段）
 */
public class QueryDesignatedJobParam {

	private int limitMin;
	private int limitMax;
	private String expertSeq;
	private String sort;
	private String selectInfo;

	public void setLimitMin(int limitMin) {
		this.limitMin = limitMin;
	}

	public void setLimitMax(int limitMax) {
		this.limitMax = limitMax;
	}

	public void setExpertSeq(String expertSeq) {
		this.expertSeq = expertSeq;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setSelectInfo(String selectInfo) {
		this.selectInfo = selectInfo;
	}
}
