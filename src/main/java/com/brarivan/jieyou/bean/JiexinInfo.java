/*
 * Serializable holder for one message entry: title, head, content, time, company type code,
 * distance and area, all as strings.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

/**
 * 接信消息
 */
public class JiexinInfo implements Serializable {

	/**
	 * An explicit UID keeps the serialized form compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String head;
	private String messageContent;
	private String messageTime;
	/** 企业类型：10 事业单位，11 国企，12 私企，99 官方 */
	private String factoryType;
	/**
	 * A string with no unit stated here, so callers format or parse it themselves.
	 */
	private String distance;
	private String area;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getFactoryType() {
		return factoryType;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
