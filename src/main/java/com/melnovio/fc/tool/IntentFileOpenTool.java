/*
 * Picks a MIME type from a path's extension and wraps the file in an ACTION_VIEW intent for the
 * app that handles that type; paths with an unlisted extension or none give null.
 */
package com.melnovio.fc.tool;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Builds the intent that opens a local file with the app registered for its type.
 */
public class IntentFileOpenTool {

	/**
	 * An ACTION_VIEW intent for the file, typed by its extension; null for an unknown type.
	 */
	public static Intent openFile(String path) {
		String type = getMimeType(path);
		if (type == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}

	private static String getMimeType(String path) {
		// The last dot in the whole path is used, so a dot only in a folder name yields an
		// extension holding a slash, and thus null.
		int dot = path.lastIndexOf('.');
		if (dot == -1) {
			return null;
		}
		String ext = path.substring(dot + 1).toLowerCase(Locale.US);
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("bmp")) {
			return "image/*";
		} else if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("ogg") || ext.equals("m4a")) {
			return "audio/*";
		} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi")) {
			return "video/*";
		} else if (ext.equals("txt")) {
			return "text/plain";
		} else if (ext.equals("htm") || ext.equals("html")) {
			return "text/html";
		} else if (ext.equals("pdf")) {
			return "application/pdf";
		} else if (ext.equals("doc") || ext.equals("docx")) {
			return "application/msword";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return "application/vnd.ms-excel";
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return "application/vnd.ms-powerpoint";
		}
		return null;
	}
}
