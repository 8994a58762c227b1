/*
 * Shows the app's label and version name, both read from the package manager for this app's own
 * package, with a back image that closes the screen.
 */
package com.melnovio.fc.general.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txt_app_name = (TextView) findViewById(R.id.txt_app_name);
		TextView txt_version = (TextView) findViewById(R.id.txt_version);
		// If the lookup throws, the stack trace is printed and both texts keep what the layout
		// gave them.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// loadLabel resolves the application label through the package manager passed to it.
			txt_app_name.setText(info.applicationInfo.loadLabel(manager));
			txt_version.setText("版本 " + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
