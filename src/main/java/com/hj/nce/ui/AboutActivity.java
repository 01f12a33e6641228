package com.hj.nce.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.base.BaseActivity;
import com.quavivik.common.util.DeviceUtils;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = DeviceUtils.getVersionName(this);
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		// The version fills the placeholder in cf_about_version. A single TextView is the whole
		// screen.
		about.setText(getString(R.string.app_name) + "\n" + getString(R.string.cf_about_version, version));
		setContentView(about);
	}
}
