/*
 * Serializable holder for one comment and, in its reply* fields, the comment and person it
 * answers. Every value, including the age, is a string.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

/**
 * 评论（字段名即接口字段，Gson解析）
 */
public class CommentBean implements Serializable {

	/**
	 * An explicit UID keeps the serialized form compatible when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String commentId;
	private String personSeq;
	private String personId;
	private String personName;
	private String personNickname;
	private String imageUrl;
	private String commentTime;
	private String commentContent;
	/**
	 * The reply fields mirror the comment, person and image fields above, but describe the comment
	 * being answered.
	 */
	private String replyCommentId;
	private String replyPersonSeq;
	private String replyPersonId;
	private String replyPersonName;
	private String replyPersonNickname;
	private String replyImageUrl;
	/**
	 * There is no setter; Gson writes fields directly, so the value still arrives from the JSON.
	 */
	private String age;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getPersonSeq() {
		return personSeq;
	}

	public void setPersonSeq(String personSeq) {
		this.personSeq = personSeq;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonNickname() {
		return personNickname;
	}

	public void setPersonNickname(String personNickname) {
		this.personNickname = personNickname;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getReplyPersonSeq() {
		return replyPersonSeq;
	}

	public void setReplyPersonSeq(String replyPersonSeq) {
		this.replyPersonSeq = replyPersonSeq;
	}

	public String getReplyPersonId() {
		return replyPersonId;
	}

	public void setReplyPersonId(String replyPersonId) {
		this.replyPersonId = replyPersonId;
	}

	public String getReplyPersonName() {
		return replyPersonName;
	}

	public void setReplyPersonName(String replyPersonName) {
		this.replyPersonName = replyPersonName;
	}

	public String getReplyPersonNickname() {
		return replyPersonNickname;
	}

	public void setReplyPersonNickname(String replyPersonNickname) {
		this.replyPersonNickname = replyPersonNickname;
	}

	public String getReplyImageUrl() {
		return replyImageUrl;
	}

	public void setReplyImageUrl(String replyImageUrl) {
		this.replyImageUrl = replyImageUrl;
	}

	public String getAge() {
		return age;
	}

	/** 显示的评论内容 */
	public String getCommentText() {
		return commentContent;
	}
}
