/*
 * Contact record of four public string fields with getters and no setters; each field is null
 * until assigned.
 */
package com.brarivan.jieyou.message;

/**
 * 通讯录联系人
 */
public class ContactBean {

	public String personSeq;
	public String contactNo;
	public String nickName;
	public String icon;

	public String getPersonSeq() {
		return personSeq;
	}

	public String getContactNo() {
		return contactNo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}
}
