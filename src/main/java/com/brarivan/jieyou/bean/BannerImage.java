/*
 * Banner record for Gson: each @SerializedName binds its field to the same-named JSON key, and
 * Serializable lets instances be passed whole.
 */
package com.brarivan.jieyou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerImage implements Serializable {
	@SerializedName("id")
	public int id;
	@SerializedName("html")
    public String html;
	@SerializedName("picture")
    public String picture;
	@SerializedName("htmlTitle")
	public String htmlTitle;
}
