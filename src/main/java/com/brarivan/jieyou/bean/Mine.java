/*
 * Serializable pair of a type name and its value, filled together by the only constructor.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

public class Mine implements Serializable {
    public String typename;
    public String typevalue;

    public Mine(String typename, String typevalue) {
        this.typename = typename;
        this.typevalue = typevalue;
    }
}
