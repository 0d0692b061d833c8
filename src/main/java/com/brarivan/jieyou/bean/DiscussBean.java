/*
 * Topic discussion item that extends MyList, so it also carries that class's image list and can be
 * passed anywhere a MyList is expected, such as the "value" extra of ImagePagerActivity. It holds
 * the poster, content, praise and comment counts, and type and bookkeeping fields, all as strings.
 * The public fields are read directly, since most have only setters; the private fields are
 * reached through accessors.
 */
package com.brarivan.jieyou.bean;

/**
 * 话题讨论
 */
public class DiscussBean extends MyList {

	/**
	 * Each Serializable class in the hierarchy has its own UID; this one covers only the fields
	 * declared here.
	 */
	private static final long serialVersionUID = 1L;
	public String topicDiscussId;
	public String imageUrl;
	public String personNickname;
	public String publishTime;
	public String topicDiscussContent;
	/**
	 * Kept as a string, as are the counts that follow, so any arithmetic must parse them first.
	 */
	public String praiseFlag;
	public String praiseCount;
	public String commentCount;
	public String typeFlag;
	/**
	 * The name is used as it stands; the getter and setter follow its casing.
	 */
	private String isPlatFromflag;
	private String topicId;
	private String personSeq;
	private String distance;
	/**
	 * These bookkeeping fields, from createTime to activityId, have setters but no getters.
	 */
	private String createTime;
	private String createUser;
	private String updateTime;
	private String updateUser;
	private String delFlg;
	private String personName;
	private String personSeqStr;
	private String activityId;

	public String getTopicDiscussId() {
		return topicDiscussId;
	}

	public void setTopicDiscussId(String topicDiscussId) {
		this.topicDiscussId = topicDiscussId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPersonNickname(String personNickname) {
		this.personNickname = personNickname;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setTopicDiscussContent(String topicDiscussContent) {
		this.topicDiscussContent = topicDiscussContent;
	}

	public void setPraiseFlag(String praiseFlag) {
		this.praiseFlag = praiseFlag;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
	}

	public String getIsPlatFromflag() {
		return isPlatFromflag;
	}

	public void setIsPlatFromflag(String isPlatFromflag) {
		this.isPlatFromflag = isPlatFromflag;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getPersonSeq() {
		return personSeq;
	}

	public void setPersonSeq(String personSeq) {
		this.personSeq = personSeq;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public void setPersonSeqStr(String personSeqStr) {
		this.personSeqStr = personSeqStr;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
}
