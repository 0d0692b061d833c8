/*
 * Public-field holder for one practice job's full detail: it repeats every field of
 * CommandOrderForStudenteBean under the same names and adds department ids, the practice period,
 * status flags, audit fields and distance.
 */
package com.brarivan.jieyou.bean;

public class PracticeJobDetail {

   public  String factoryName ;
    public  String factoryNameShort ;
    public  String subDepartment ;
   public  String parentDepartment ;
   public String entryNum ;
   public  String postType ;
   public  String jobId ;
   public  String maxSignupNum ;
    public  String jobName ;
    public  String factoryLogoUrl ;
    public  String address ;
    public  String factoryType ;
    public  String publishTime ;
    public  String educationRequire ;
    public  String recruitmentNum ;
    public  String latitude ;
   public String longitude ;
   public String signupDateBegin ;
    public  String signupDateEnd ;
   public  String parentQuartersId ;
    public  String subQuartersId ;
    public  String practiceTimeBegin ;
    public  String practiceTimeEnd ;
    /**
     * Flags are kept as strings, and nothing here restricts which values they hold.
     */
    public  String signUpFlg ;
   public   String jobStatus ;
   public   String postInfo ;
   public   String factoryLogo ;
    public  String jobMark ;
    public  String practiceWelfare ;
    public  String departmentsRequire ;
   public   String factoryId ;
    public  String delFlg ;
   public  String createTime ;
    public  String createUser ;
   public   String updateTime ;
   public  String updateUser ;
    /**
     * Distance arrives as text, so sorting or comparing by it needs parsing first.
     */
    public  String distance ;
}
