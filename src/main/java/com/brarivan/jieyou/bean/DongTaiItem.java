/*
 * Company news item that extends MyList, so it carries that class's image list alongside the
 * poster, content, link, counts, company details and like state. Counts, flags and distance are
 * strings; only the like state is a boolean.
 */
package com.brarivan.jieyou.bean;

/**
 * 企业动态
 */
public class DongTaiItem extends MyList {

	/**
	 * A separate UID from MyList's; it covers the fields declared in this class.
	 */
	private static final long serialVersionUID = 1L;
	private String dynamicId;
	private String iconUrl;
	private String nickName;
	private String item1; // 链接地址
	private String item2; // 链接显示名
	private String content;
	private String createTime;
	private String distance;
	/**
	 * A string, so incrementing it after a like requires parsing and rewriting it.
	 */
	private String likeCount;
	private String commentCount;
	/**
	 * A string flag, independent of isLike; nothing here keeps the two in agreement.
	 */
	private String praiseFlag;
	/**
	 * Holds the raw type value, while factoryTypeShow holds the text to display, and each is set
	 * on its own.
	 */
	private String factoryType;
	private String factoryTypeShow;
	private String factoryName;
	private String address;
	private boolean isLike;

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getItem1() {
		return item1;
	}

	public void setItem1(String item1) {
		this.item1 = item1;
	}

	public String getItem2() {
		return item2;
	}

	public void setItem2(String item2) {
		this.item2 = item2;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraiseFlag() {
		return praiseFlag;
	}

	public void setPraiseFlag(String praiseFlag) {
		this.praiseFlag = praiseFlag;
	}

	public String getFactoryType() {
		return factoryType;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public String getFactoryTypeShow() {
		return factoryTypeShow;
	}

	public void setFactoryTypeShow(String factoryTypeShow) {
		this.factoryTypeShow = factoryTypeShow;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The getter is named after the field; bean tools that expect isLike() will not find it.
	 */
	public boolean getIsLike() {
		return isLike;
	}

	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}
}
