/*
 * Shows a dialog screen with the name passed in the "expertName" extra. The back button only
 * closes it, and the other registered button (nickname) closes it and opens ChangeNickname.
 */
package com.brarivan.jieyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.jieyou.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 请问修改昵称，还是保存在个人头像库?
 */
public class SaveExpertDialog extends Activity implements
		android.view.View.OnClickListener {
	@ViewInject(id = R.id.save_dialogback)
	private Button save_dialogback;
	@ViewInject(id = R.id.save_nickname)
	private Button save_nickname;
	@ViewInject(id = R.id.save_dialogname)
	private TextView save_dialogname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_dialog);
		// The annotated fields stay null until this injection runs, so it must come before the
		// fields are used below.
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		String expertName = intent.getStringExtra("expertName");
		save_dialogname.setText(expertName);
		save_dialogback.setOnClickListener(this);
		save_nickname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_dialogback:
			finish();
			break;
		// The only other registered view is save_nickname, so this case handles the nickname
		// button.
		default:
			Intent intent = new Intent(SaveExpertDialog.this,
					ChangeNickname.class);
			// Because this screen is finished, pressing back in ChangeNickname does not return
			// here.
			finish();
			startActivity(intent);
			break;
		}

	}

}
