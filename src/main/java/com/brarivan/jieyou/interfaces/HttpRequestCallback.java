package com.brarivan.jieyou.interfaces;

import com.android.volley.VolleyError;

/**
 * 网络请求回调
 */
public interface HttpRequestCallback<T> {

	/** 请求成功（result 不为 "1"） */
	void onResult(T result);

	/** 网络错误或 result 为 "1" */
	void onErrorResponse(VolleyError error);
}
