/*
 * Pair of a string key and value, both public and null until assigned.
 */
package com.brarivan.jieyou.bean;

public class CommonArea {
    public String key;
    public String value;
}
