package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The main menu's Info dialog: the app's name and version, its web address and tutorial link
 * (opened from the layout's links), and a close button.
 */
public class InfoActivityDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_dialog_layout);

		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			// the name is shown alone
		}
		TextView title = (TextView) findViewById(R.id.info_title);
		title.setText(getString(R.string.app_name) + " " + version);

		findViewById(R.id.info_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
