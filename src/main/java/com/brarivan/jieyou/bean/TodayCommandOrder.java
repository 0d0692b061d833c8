/*
 * Holder for one listed order; every public field is a String, null until set, and the picture has
 * separate factoryPicture and factoryPictureUrl fields.
 */
package com.brarivan.jieyou.bean;

public class TodayCommandOrder {

    public String enterprise_title;
    public String enterprise_name;
    public String jobDate;
    public String sex ;
    public String age ;
    public String order_salary ;
    public String order_locationn;
    public String jobId;
    public String jobIndex;
    public String jobMark;
    public String factoryPicture;
    public String factoryPictureUrl;

    public String enterprise_position;
}
