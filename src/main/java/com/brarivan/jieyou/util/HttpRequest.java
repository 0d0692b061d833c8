/*
 * Process-wide helper that sends JSON POSTs through the application's Volley queue. JSONObjectpost
 * moves to the main thread if needed, can show a progress dialog and tags the request. A response
 * whose "result" is "1" has its errorContent shown as a toast and goes to onErrorResponse; any
 * other response goes to onResult. cancelPendingRequests cancels by tag, and the request's cancel
 * override closes the dialog. serverUrl lets a system property redirect the host.
 */
package com.brarivan.jieyou.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;

import org.json.JSONObject;

import java.util.regex.Matcher;

/**
 * 网络请求（Volley）
 */
public class HttpRequest {

	private static HttpRequest instance;

	/**
	 * Created lazily; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * POST 一个JSON对象
	 *
	 * @param showProgress 是否显示加载动画（仅当ctx为Activity时）
	 * @param tag          请求标识，用于取消
	 */
	public void JSONObjectpost(final Context ctx, final String url, final JSONObject params, final boolean showProgress,
			final String tag, final HttpRequestCallback<JSONObject> cb) {
		// 对话框和提示只能在主线程操作
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Re-posts the whole call to the main thread, so a call from a background thread
			// returns before the request is queued.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					JSONObjectpost(ctx, url, params, showProgress, tag, cb);
				}
			});
			return;
		}
		// A dialog is shown only for a live Activity; another context cannot host one, and showing
		// on a finishing activity can fail.
		final ProgressDialog dialog = showProgress && ctx instanceof Activity && !((Activity) ctx).isFinishing()
				? new ProgressDialog(ctx) : null;
		if (dialog != null) {
			dialog.setMessage("加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serverUrl(url), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss(dialog);
						// optString gives "" when "result" is missing, so such responses count as
						// success.
						if ("1".equals(response.optString("result"))) {
							// 业务失败：提示错误信息
							String errorContent = StringUtils.josnExist(response, "errorContent");
							if (StringUtils.isNotBlank(errorContent)) {
								Toast.makeText(ctx, errorContent, Toast.LENGTH_SHORT).show();
							}
							// The server's errorContent reaches the caller inside the VolleyError.
							cb.onErrorResponse(new VolleyError(errorContent));
						} else {
							cb.onResult(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						cb.onErrorResponse(error);
					}
				}) {
			// Volley delivers no callback for a cancelled request, so the dialog is closed here
			// instead.
			@Override
			public void cancel() {
				super.cancel();
				dismiss(dialog);
			}
		};
		request.setTag(tag);
		// POST不缓存、不重发
		request.setShouldCache(false);
		// 10-second timeout and 0 retries, so a slow POST is not sent a second time.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MyApplication.getAppContext().getRequestQueue().add(request);
	}

	/**
	 * 取消该标识的所有请求
	 */
	public void cancelPendingRequests(Object tag) {
		MyApplication.getAppContext().getRequestQueue().cancelAll(tag);
	}

	/**
	 * 设置了系统属性 jieyou.server 时，用它替换地址开头的 http://host:port
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("jieyou.server");
		if (StringUtils.isBlank(server)) {
			return url;
		}
		// quoteReplacement keeps any $ or \ in the property from being read as group references.
		return url.replaceFirst("^http://[^/]+", Matcher.quoteReplacement(server));
	}

	private static void dismiss(ProgressDialog dialog) {
		// The isShowing check lets both the response path and the cancel path call this without
		// harm.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
