/*
 * Plain holder for one job listing, all public String fields with no defaults, so anything absent
 * stays null and counts, dates and coordinates must be parsed by the caller.
 */
package com.brarivan.jieyou.bean;

public class CommandOrderForStudenteBean {

    public  String factoryName ;
    public  String factoryNameShort ;
    public  String subDepartment ;
    public  String parentDepartment ;
    public  String entryNum ;
    public  String postType ;
    public  String jobId ;
    public  String maxSignupNum ;
    public  String jobName ;
    public  String factoryLogoUrl ;
    public  String address ;
    public  String factoryType ;
    public String publishTime;
    public  String educationRequire ;
    public  String recruitmentNum ;
    public  String latitude ;
    public  String longitude ;
    public  String signupDateBegin ;
    public  String signupDateEnd ;
}
