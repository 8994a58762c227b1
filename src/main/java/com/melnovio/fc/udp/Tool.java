/*
 * Two independent helpers for the chat transport: an MD5 checksum of a file read in 8 KB chunks,
 * and a check of whether this app's process is the foreground one.
 */
package com.melnovio.fc.udp;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * Helpers for the chat transport.
 */
public class Tool {

	/**
	 * Lower-case hex MD5 of the file's content (32 characters).
	 */
	public static String getMd5ByFile(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
		} finally {
			// Closed even when a read throws, before the digest is formatted.
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Lower case here, unlike PublicMethod.getBytesToHexString16, so the two hex forms of
			// the same bytes do not compare equal as strings.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Whether this app's process is running in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// A null process list is taken to mean the app is not in the foreground.
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// Only a process named exactly as the package counts, so a separate process of the app
			// with a suffixed name is ignored.
			if (info.processName.equals(context.getPackageName()) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
