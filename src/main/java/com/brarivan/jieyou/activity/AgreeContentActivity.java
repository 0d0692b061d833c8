/*
 * Displays agreement text fetched from the server and lets the user tick or untick an agree box.
 * The box starts in the state given by the "agreeFlg" extra. Closing the screen broadcasts the
 * current state back under the action "0" and finishes with the push_bottom_out animation. Network
 * requests are tagged with the class name so they can be cancelled by tag.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreeContentActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = AgreeContentActivity.class.getSimpleName();
	@ViewInject(id = R.id.agreement_text)
	private TextView agreement_text;
	/**
	 * Starts empty, so the text view stays blank until the clause arrives; the error callback does
	 * nothing and leaves it blank.
	 */
	String agreementContent = "";

	@ViewInject(id = R.id.closebt_layout)
	private LinearLayout closebt_layout;

	@ViewInject(id = R.id.checkbox_layout)
	private LinearLayout checkbox_layout;

	@ViewInject(id = R.id.agree_checkbox)
	private CheckBox agree_checkbox;

	@Override
	protected void setTitle() {
		super.setTitle(); 
		setHeadViewVisiable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_agreecontent);

		FinalActivity.initInjectedView(this);
		closebt_layout.setOnClickListener(this);
		checkbox_layout.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		// A missing "agreeFlg" key reads as false, which leaves the box unticked.
		agree_checkbox.setChecked(bundle.getBoolean("agreeFlg"));
		httprequest();
	}

	private void httprequest() {
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.58:8090/baseDataWebServiceForPerson/v1/getClause", null, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						try {

							agreementContent = result.getString("clause");
							// The clause contains literal backslash-n pairs rather than newlines.
							// Each pair is turned into <br> before Html.fromHtml runs, so a clause
							// written as A\nB renders as A, a line break, then B.
							agreement_text.setText(Html.fromHtml(agreementContent.replace("\\n",
									"<br>")));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebt_layout:
			// A receiver must filter on the action "0" to get the agreeFlg result.
			Intent intent = new Intent("0");
			intent.putExtra("agreeFlg",agree_checkbox.isChecked());
			sendBroadcast(intent);
			this.finish();
			// Called right after finish so the closing screen uses push_bottom_out and the screen
			// below gets no enter animation.
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;

		case R.id.checkbox_layout:
			// Toggling the box here lets taps anywhere on the surrounding row change it, not only
			// taps on the box itself.
			if (agree_checkbox.isChecked()) {
				agree_checkbox.setChecked(false);
			} else {
				agree_checkbox.setChecked(true);
			}
			break;

		default:
			break;
		}
	}

}
