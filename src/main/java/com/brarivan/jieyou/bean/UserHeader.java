/*
 * Serializable type with no fields beyond its version id, so an instance carries no data.
 */
package com.brarivan.jieyou.bean;

import java.io.Serializable;

/**
 * 手机头像
 */
public class UserHeader implements Serializable {

	private static final long serialVersionUID = 1L;
}
