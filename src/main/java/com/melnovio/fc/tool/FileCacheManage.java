/*
 * Manages the app cache folder on external storage and downloads into it. getRootPath creates the
 * folder, and download streams a GET into a temporary file and renames it onto the target. The
 * writeSdCard methods decode the result, either in full or fitted to a size through BitMapConvert.
 */
package com.melnovio.fc.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * 文件缓存管理: the app's cache folder on external storage, and downloads of remote images into it.
 * Cached files are named by the caller (usually the last segment of the remote path).
 */
public class FileCacheManage {
	/** 缓存根目录名, under the external storage directory */
	private static final String ROOT_DIR = "melnovio_fc";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	Context context;

	/**
	 * Only keeps the context: activities create this in a field initialiser, before they have a
	 * base context, so nothing here may use it.
	 */
	public FileCacheManage(Context context) {
		this.context = context;
	}

	/**
	 * 缓存根目录, created if missing; no trailing separator.
	 */
	public static String getRootPath() throws IOException {
		File root = new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
		// The path must exist as a folder or be created; a plain file with the same name makes
		// mkdirs fail, which throws.
		if (!root.isDirectory() && !root.mkdirs()) {
			throw new IOException("cannot create cache folder " + root.getAbsolutePath());
		}
		return root.getAbsolutePath();
	}

	/**
	 * Downloads url into target and returns the decoded image, or null when the download or the
	 * decoding failed (a failed download leaves no file behind).
	 */
	public static Bitmap writeSdCard(String url, File target) {
		// Static, so it needs no instance; the downloaded file stays cached even when decoding
		// then fails.
		if (!download(url, target)) {
			return null;
		}
		return BitmapFactory.decodeFile(target.getAbsolutePath());
	}

	/**
	 * Same as {@link #writeSdCard(String, File)}, the result sampled and scaled to fit w×h.
	 */
	public Bitmap writeSdCard(String url, File target, int w, int h) {
		if (!download(url, target)) {
			return null;
		}
		return BitMapConvert.getConvert(target.getAbsolutePath(), w, h);
	}

	/**
	 * 写文件: data into dir/fileName, creating dir.
	 */
	public void write(byte[] data, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** GET url into target; true when the whole body was written. */
	static boolean download(String url, File target) {
		HttpURLConnection conn = null;
		File part = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 returns false before a file is made; the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The part file is made in the target's folder, so the rename stays on one file
			// system.
			File parent = target.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			// written beside the target and moved in whole, so a reader of the cache never sees half a file
			part = File.createTempFile(target.getName(), ".part", parent);
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Both streams close even when copying fails; the catch then deletes the part
				// file.
				out.close();
				in.close();
			}
			// The download counts as done only when the rename succeeds.
			return part.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			if (part != null) {
				part.delete();
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
