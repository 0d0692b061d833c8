/*
 * Public-field holder for one order summary; every value, salary, age, dates and order state
 * included, is a String left null until assigned.
 */
package com.brarivan.jieyou.bean;

public class OrderSquare {

    public String workPlaceName;
    public String order_salary;
    public String order_locationn;
    public String sex;
    public String age;
    public String enterprise_title;
    public String enterprise_position;
    public String enterprise_name;
    public String orderId;
    public String jobId;
    public String jobIndex;
    public String createtime;
    public String orderstate;
    public String publishDate;
    /**
     * Fee figures come as day and number pairs, each with a femail counterpart, all kept as text.
     */
    public String todaycommand_returnfee_day;
    public String todaycommand_returnfee_femail_day;
    public String todaycommand_returnfee_number;
    public String todaycommand_returnfee_femail_number;
}
