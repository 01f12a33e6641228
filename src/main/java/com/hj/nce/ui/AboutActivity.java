package com.hj.nce.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.base.BaseActivity;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		about.setText(getString(R.string.app_name) + "\n" + getString(R.string.cf_about_version, version));
		setContentView(about);
	}
}
