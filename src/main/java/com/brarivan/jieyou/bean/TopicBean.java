/*
 * Topic record with public String fields, each also reachable through a getter and setter that
 * read or write it directly without checks. Since fields are public, direct writes and setter
 * calls change the same value, and neither path rejects null. The class is Serializable under a
 * fixed version id.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {

    /**
     * Fixed stream version: keep it when adding or removing fields so older serialized topics
     * still load, with new fields null; changing it makes those streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1020223454L;
    /**
     * Declared public, so code may bypass the accessors below; any logic added to a setter would
     * not run for direct field writes.
     */
    public String topicName;
    public String topicId;
    public String topicIcon;
    public String topicRule;
    public String item1;
    public String item2;
    public String item10;
    /**
     * flag and delFlg are free-form strings; no code here limits their values.
     */
    public String flag;
    public String createUser;
    public String createTime;
    public String updateUser;
    public String updateTime;
    public String topicManagerIcon;
    public String topicManagerName;

    /**
     * userType is held as text with no default, so it stays null until set.
     */
    public String userType;
    public String delFlg;

    /**
     * Accessors are plain pass-throughs: a setter stores whatever it gets, null included, and the
     * getter returns that same reference.
     */
    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTopicIcon() {
        return topicIcon;
    }

    public void setTopicIcon(String topicIcon) {
        this.topicIcon = topicIcon;
    }

    public String getItem10() {
        return item10;
    }

    public void setItem10(String item10) {
        this.item10 = item10;
    }

    public String getTopicRule() {
        return topicRule;
    }

    public void setTopicRule(String topicRule) {
        this.topicRule = topicRule;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public String getTopicManagerIcon() {
        return topicManagerIcon;
    }

    public void setTopicManagerIcon(String topicManagerIcon) {
        this.topicManagerIcon = topicManagerIcon;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicManagerName() {
        return topicManagerName;
    }

    public void setTopicManagerName(String topicManagerName) {
        this.topicManagerName = topicManagerName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
