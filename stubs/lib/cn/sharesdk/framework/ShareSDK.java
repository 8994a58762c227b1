/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (the ShareSDK share service): a small working
 * replacement written for this project. Nothing is sent anywhere; initSDK only records the
 * application context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
