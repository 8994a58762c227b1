/*
 * Image helpers built on BitmapFactory. getConvert decodes a file sampled and scaled to a box, and
 * compressImgFile uses it to write a JPEG copy no larger than 800 pixels a side into the cache.
 * The other methods scale a bitmap, open an image URL or save a bitmap.
 */
package com.melnovio.fc.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片转换工具: sampled decoding, scaling, fetching and saving of images.
 */
public class BitMapConvert {
	/** Longest side of a compressed image sent in chat */
	private static final int COMPRESS_MAX_SIDE = 800;
	private static final int COMPRESS_QUALITY = 80;

	/**
	 * Decodes the image file at path sampled down so that it still covers w×h, then scales it
	 * to fit inside w×h keeping its ratio. Null when the file is no image.
	 */
	public static Bitmap getConvert(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the size without pixels; a size of 0 means the file could not
		// be read as an image.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while half the current size still covers the box: 3000×2000 into
		// 800×800 gives sample 2, since 3000/4 = 750 is below 800.
		while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		// Fits the decoded image inside the box: about 1500×1000 scales by 0.533 to 800×533, and
		// an image already inside is returned as decoded.
		float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		if (scale >= 1f) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}

	/**
	 * Scales bmp to the given width, the height following the ratio.
	 */
	public static Bitmap getBitmapAutoSize(Bitmap bmp, int width) {
		if (bmp == null || bmp.getWidth() <= 0) {
			return bmp;
		}
		// For example, 400×300 to width 200 gives height 150; the height is never below 1.
		int height = Math.max(1, Math.round((float) bmp.getHeight() * width / bmp.getWidth()));
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	/**
	 * Opens a GET on url and returns its body, or null unless the answer is 200.
	 */
	public static InputStream getImageStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// The connection is disconnected only here; on success the caller owns the returned stream
		// and must close it.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}

	/**
	 * Saves bmp as dir/fileName (dir is created): PNG when the name ends with ".png", else JPEG.
	 */
	public static void saveFile(Bitmap bmp, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			// Quality 100 matters for JPEG only; PNG ignores it.
			bmp.compress(format, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 压缩图片: writes a JPEG copy of the image at path, at most COMPRESS_MAX_SIDE pixels on its
	 * longest side, into the cache's temp/images folder and returns the copy's path.
	 */
	public static String compressImgFile(String path) throws IOException {
		Bitmap bmp = getConvert(path, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
		if (bmp == null) {
			throw new IOException("not an image: " + path);
		}
		String dir = FileCacheManage.getRootPath() + File.separator + "temp" + File.separator
				+ "images" + File.separator;
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name starting with a dot whole, so .hidden becomes c_.hidden.jpg;
		// sources with the same base name overwrite one copy.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String fileName = "c_" + name + ".jpg";
		File folder = new File(dir);
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
		} finally {
			out.close();
		}
		return dir + fileName;
	}
}
