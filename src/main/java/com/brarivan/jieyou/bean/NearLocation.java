/*
 * Job location record kept in private fields behind plain getters and setters, with no checks on
 * any value. Coordinates are boxed Doubles that may be null, and the list field nests further
 * records of the same type, so one record can carry a group of others. Instances are Serializable,
 * and toString prints every field but reports the nested list only by its size.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;
import java.util.List;

public class NearLocation implements Serializable{
	/**
	 * Salary, age and publish date are kept as text, like the names and picture fields; none is
	 * parsed or compared here.
	 */
	private String jobId, factoryId, factoryName, factoryNameShort,
			parentQuartersName, subQuartersName, salaryBegin, salaryEnd, sex,
			publishDate, ageMin, ageMax, factoryPicture, factoryPictureBlob;
	private String jobIndex;
	/**
	 * Boxed, so an unknown position can be null; unboxing such a value into a double throws
	 * NullPointerException.
	 */
	private Double latitude, longitude;
	private String jobMark;
	/**
	 * Nested records of the same type; Java serialization of this object succeeds only if the list
	 * and each element in it can be serialized.
	 */
	private List<NearLocation> list;

	public String getJobIndex() {
		return jobIndex;
	}

	public void setJobIndex(String jobIndex) {
		this.jobIndex = jobIndex;
	}

	/**
	 * Leaves every field null, for callers that fill the record through setters.
	 */
	public NearLocation(){
		
	}
	/**
	 * Arguments follow field order except that jobIndex comes after jobMark and list comes last;
	 * since most parameters are Strings, a swapped pair still compiles.
	 */
	public NearLocation(String jobId, String factoryId, String factoryName,
			String factoryNameShort, String parentQuartersName,
			String subQuartersName, String salaryBegin, String salaryEnd,
			String sex, String publishDate, String ageMin, String ageMax,
			String factoryPicture, String factoryPictureBlob, Double latitude,
			Double longitude, String jobMark, String jobIndex, List<NearLocation> list) {
		super();
		this.jobId = jobId;
		this.factoryId = factoryId;
		this.factoryName = factoryName;
		this.factoryNameShort = factoryNameShort;
		this.parentQuartersName = parentQuartersName;
		this.subQuartersName = subQuartersName;
		this.salaryBegin = salaryBegin;
		this.salaryEnd = salaryEnd;
		this.sex = sex;
		this.publishDate = publishDate;
		this.ageMin = ageMin;
		this.ageMax = ageMax;
		this.factoryPicture = factoryPicture;
		this.factoryPictureBlob = factoryPictureBlob;
		this.latitude = latitude;
		this.longitude = longitude;
		this.jobMark = jobMark;
		this.jobIndex = jobIndex;
		this.list = list;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getFactoryNameShort() {
		return factoryNameShort;
	}

	public void setFactoryNameShort(String factoryNameShort) {
		this.factoryNameShort = factoryNameShort;
	}

	public String getParentQuartersName() {
		return parentQuartersName;
	}

	public void setParentQuartersName(String parentQuartersName) {
		this.parentQuartersName = parentQuartersName;
	}

	public String getSubQuartersName() {
		return subQuartersName;
	}

	public void setSubQuartersName(String subQuartersName) {
		this.subQuartersName = subQuartersName;
	}

	public String getSalaryBegin() {
		return salaryBegin;
	}

	public void setSalaryBegin(String salaryBegin) {
		this.salaryBegin = salaryBegin;
	}

	public String getSalaryEnd() {
		return salaryEnd;
	}

	public void setSalaryEnd(String salaryEnd) {
		this.salaryEnd = salaryEnd;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(String ageMin) {
		this.ageMin = ageMin;
	}

	public String getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(String ageMax) {
		this.ageMax = ageMax;
	}

	public String getFactoryPicture() {
		return factoryPicture;
	}

	public void setFactoryPicture(String factoryPicture) {
		this.factoryPicture = factoryPicture;
	}

	public String getFactoryPictureBlob() {
		return factoryPictureBlob;
	}

	public void setFactoryPictureBlob(String factoryPictureBlob) {
		this.factoryPictureBlob = factoryPictureBlob;
	}

	/**
	 * May be null; check before unboxing.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getJobMark() {
		return jobMark;
	}

	public void setJobMark(String jobMark) {
		this.jobMark = jobMark;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this record; setList
	 * likewise keeps the caller's list.
	 */
	public List<NearLocation> getList() {
		return list;
	}

	public void setList(List<NearLocation> list) {
		this.list = list;
	}
	
	@Override
	public String toString() {
		// A list of three entries prints as list=3 and a null list as list=null; nested entries
		// are never printed, so a list that contains this record does not recurse.
		return  "jobId=" + jobId + ", factoryId=" + factoryId + ", factoryName="
				+ factoryName + ", factoryNameShort=" + factoryNameShort
				+ ", parentQuartersName=" + parentQuartersName
				+ ", subQuartersName=" + subQuartersName + ", salaryBegin="
				+ salaryBegin + ", salaryEnd=" + salaryEnd + ", sex=" + sex
				+ ", publishDate=" + publishDate + ", ageMin=" + ageMin
				+ ", ageMax=" + ageMax + ", factoryPicture=" + factoryPicture
				+ ", factoryPictureBlob=" + factoryPictureBlob + ", latitude="
				+ latitude + ", longitude=" + longitude + ", jobMark="
				+ jobMark +", jobIndex="+jobIndex + ", list="
				+ (list == null ? null : list.size());
	}
	

}
