/*
 * Wraps an activity's window and sets the status bar colour. A call to setStatusBarTintColor
 * before tinting is enabled is ignored, not remembered, so enabling it later does not apply that
 * earlier colour.
 */
package com.melnovio.fc.tool;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window (API 21 and later) once tinting is enabled.
 */
public class SystemBarTintManager {

	private Window window;

	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setStatusBarTintColor(int color) {
		if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The window draws the status bar background only with this flag, so without it the
			// colour would not show.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
