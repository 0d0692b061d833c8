/*
 * Plain holder for one chat message: sender name, time, text, avatar address, the two person
 * sequence values, and two direction markers.
 */
package com.brarivan.jieyou.bean;

/**
 * 聊天消息
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String message;
	private String icon;
	private String frompersonSeq;
	private String toPersonSeq;
	/** true 收到的消息，false 发出的消息 */
	private boolean msgType;
	/** 数据库标识：0 收到，1 发出 */
	private int flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFrompersonSeq() {
		return frompersonSeq;
	}

	public void setFrompersonSeq(String frompersonSeq) {
		this.frompersonSeq = frompersonSeq;
	}

	public String getToPersonSeq() {
		return toPersonSeq;
	}

	public void setToPersonSeq(String toPersonSeq) {
		this.toPersonSeq = toPersonSeq;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
