/*
 * User profile record, Java-serializable and annotated for Gson. Most String fields start as empty
 * strings so readers get "" instead of null, while userhead, pinyin and contactNo start null,
 * personSeq starts at zero and logintype at "1". Every setter stores its argument as is, so
 * passing null replaces those defaults. getSortKey is the only derived value, taking the first
 * character of pinyin.
 */
package com.brarivan.jieyou.bean;

import cn.sharesdk.framework.Platform;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Fixed stream version; keep it when fields change so stored users still deserialize, new
	 * fields then taking their type default, null or zero, not the initializer value.
	 */
	private static final long serialVersionUID = 536513879607004135L;

	@SerializedName("personId")
	public String personId = "";			// 想ユーザ識別キー
	public String password = "";			// パスワード
    public String personName = "";			// 氏名
    /**
     * The int 0 is cast to long and then boxed into a Long, so the default is 0L rather than null.
     */
    public Long personSeq = (long) 0;	// 想ユーザ用一意キー
    public String personStatus = "";		// 状態コード
    public String personHeadPic = "";   // 頭にイメージ
    /**
     * Defaults to "1"; setLogintype accepts any string, and nothing here checks it against the
     * values listed.
     */
    public String logintype = "1";          // 1是服务器登陆、2是QQ登陆 3：微信登陆 //  4：微信授权登陆

    /**
     * Unlike most fields here, these three have no initializer and start null.
     */
    public String userhead;                 //用户头像，QQ登陆用
    public String pinyin;                   //名前的拼音，QQ登陆用
    public String contactNo;                //连络方式

    public String userType="";
    public String kbn="";	  //  draft, ready, temporary ,registered
    public String personNickname ="";   //昵称
    public String politicalAffiliation ="";  //政治面貌
    public String nation ="";   //国家
    public String identityNo ="";  //身份证号码
    public String fromProvince ="";   // 籍贯 省
    public String fromCity ="";   // 籍贯  市
    public String education ="";        // 文化程度

    public String portraitImgSeq ="";  // 半身像的blobkey
    public String studentIdCardImg ="";// 名刺的blobkey
    public String graduatedSchool ="";   //毕业学校
    public String major ="";    //学科专业
    public String signature ="";   //个性签名
    public String personalSpecialty ="";   //个人特长
    public String personalDuties ="";   //个人职务
    public String personalAwards ="";  //个人奖励
    public String personalProfile ="";  //个人简介
    public String personalInternships ="";   //实习经历
    public String partyIdentity ="";   //党员身份
    /**
     * Not transient, so Java serialization of a User with a platform set requires that Platform
     * object to be serializable as well; a null platform serializes as null.
     */
    public Platform platform = null;

    /**
     * Returns the same Platform reference that was set, with no copy made.
     */
    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getPartyIdentity() {
        return partyIdentity;
    }

    public void setPartyIdentity(String partyIdentity) {
        this.partyIdentity = partyIdentity;
    }

    /**
     * Declared between methods, yet initialized with the others when a User is constructed, since
     * placement among methods does not change when field initializers run.
     */
    public String partyType ="";     //党员种类

    public String getPartyType() {
        return partyType;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    public String getPersonHeadPic() {
        return personHeadPic;
    }

    public void setPersonHeadPic(String personHeadPic) {
        this.personHeadPic = personHeadPic;
    }


    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }


	/**
	 * Can return null despite the "" default once setPersonId(null) has run.
	 */
	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	/**
	 * Returns null if setPersonSeq was given null; unboxing that into a long throws
	 * NullPointerException.
	 */
	public Long getPersonSeq() {
		return personSeq;
	}

	public void setPersonSeq(Long personSeq) {
		this.personSeq = personSeq;
	}

	public String getPersonStatus() {
		return personStatus;
	}

	public void setPersonStatus(String personStatus) {
		this.personStatus = personStatus;
	}

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Returns the first UTF-16 char of pinyin, or "" when pinyin is null or empty: "zhang" gives
     * "z", while "Zhang" gives "Z", because no case folding is done, so sorting by this key
     * separates upper and lower case.
     */
    public String getSortKey() {
        return ((this.pinyin != null) && (this.pinyin.length() > 0))?this.pinyin.substring(0,1):"";
    }

    public String getKbn() {
        return kbn;
    }

    public void setKbn(String kbn) {
        this.kbn = kbn;
    }

    public String getPersonNickname() {
        return personNickname;
    }

    public void setPersonNickname(String personNickname) {
        this.personNickname = personNickname;
    }

    public String getPoliticalAffiliation() {
        return politicalAffiliation;
    }

    public void setPoliticalAffiliation(String politicalAffiliation) {
        this.politicalAffiliation = politicalAffiliation;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public void setFromProvince(String fromProvince) {
        this.fromProvince = fromProvince;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getPortraitImgSeq() {
        return portraitImgSeq;
    }

    public void setPortraitImgSeq(String portraitImgSeq) {
        this.portraitImgSeq = portraitImgSeq;
    }

    public String getStudentIdCardImg() {
        return studentIdCardImg;
    }

    public void setStudentIdCardImg(String studentIdCardImg) {
        this.studentIdCardImg = studentIdCardImg;
    }

    public String getGraduatedSchool() {
        return graduatedSchool;
    }

    public void setGraduatedSchool(String graduatedSchool) {
        this.graduatedSchool = graduatedSchool;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPersonalSpecialty() {
        return personalSpecialty;
    }

    public void setPersonalSpecialty(String personalSpecialty) {
        this.personalSpecialty = personalSpecialty;
    }

    public String getPersonalDuties() {
        return personalDuties;
    }

    public void setPersonalDuties(String personalDuties) {
        this.personalDuties = personalDuties;
    }

    public String getPersonalAwards() {
        return personalAwards;
    }

    public void setPersonalAwards(String personalAwards) {
        this.personalAwards = personalAwards;
    }

    public String getPersonalProfile() {
        return personalProfile;
    }

    public void setPersonalProfile(String personalProfile) {
        this.personalProfile = personalProfile;
    }

    public String getPersonalInternships() {
        return personalInternships;
    }

    public void setPersonalInternships(String personalInternships) {
        this.personalInternships = personalInternships;
    }

    /**
     * Also declared after the methods; like partyType it starts as "" and has a plain getter and
     * setter.
     */
    public String personalComputerLanguagAbility ="";     //计算机语言能力
    public String getPersonalComputerLanguagAbility() {
        return personalComputerLanguagAbility;
    }

    public void setPersonalComputerLanguagAbility(String personalComputerLanguagAbility) {
        this.personalComputerLanguagAbility = personalComputerLanguagAbility;
    }
}
