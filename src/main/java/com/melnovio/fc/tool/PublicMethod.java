/*
 * Static helpers: reflection over an entity's fields to get table columns, UUIDs without dashes,
 * fixing the case of names, turning bytes into hex text, and decoding a picture from a file path
 * or content URI at a reduced size, turned upright. The image is decoded twice through the private
 * decode helper: once for its bounds only, then with the chosen sample size.
 */
package com.melnovio.fc.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共方法
 */
public class PublicMethod {

	/** The context is not used. */
	public PublicMethod(Context context) {
	}

	/**
	 * The class's own non-static field names, comma separated, in declaration order; used as the
	 * column list of the entity's table.
	 */
	public static String getObjCols(Class cls) {
		StringBuilder sb = new StringBuilder();
		// getDeclaredFields gives only this class's own fields, not inherited ones, and does not
		// promise any order.
		for (Field f : cls.getDeclaredFields()) {
			// Static fields such as serialVersionUID are not columns.
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(f.getName());
		}
		return sb.toString();
	}

	/**
	 * A random UUID without dashes (32 characters).
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Uppercases the first letter and lowercases an uppercase second letter, e.g. "uName" gives
	 * "Uname".
	 */
	public static String getResetFirstUpName(String name) {
		char[] cs = name.toCharArray();
		// An empty name throws ArrayIndexOutOfBoundsException here. Only the second letter is
		// lowered: "uNAme" gives "UnAme".
		cs[0] = Character.toUpperCase(cs[0]);
		if (cs.length > 1 && Character.isUpperCase(cs[1])) {
			cs[1] = Character.toLowerCase(cs[1]);
		}
		return new String(cs);
	}

	/**
	 * Bytes to upper-case hex text, two digits a byte.
	 */
	public static String getBytesToHexString16(byte[] bs) {
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			// b & 0xff turns a negative byte such as -1 into 255, printed as "FF" instead of being
			// sign-extended.
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Decodes the image at path (or, without a path, from uri) scaled down by a power of two so
	 * that its larger side is at most size, turned upright by its EXIF orientation.
	 */
	public static Bitmap getRevitionImageSize(ContentResolver cr, Uri uri, String path, int size) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(cr, uri, path, opts);
		int sample = 1;
		// Example: a 4000 x 3000 image with size 1000 gives sample 4, because 4000 / 4 = 1000 is
		// not above size, so it decodes to 1000 x 750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > size) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off, so the second pass returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(cr, uri, path, opts);
		// EXIF data is read only from a file path, so images from a URI come back unrotated, and a
		// failed decode returns null.
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degree = 0;
		// Mirrored and other orientation values leave degree at 0 and skip the rotation.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		// The filter flag smooths the rotated copy, which is returned in place of the sampled
		// bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	private static Bitmap decode(ContentResolver cr, Uri uri, String path, BitmapFactory.Options opts) throws IOException {
		if (path != null) {
			return BitmapFactory.decodeFile(path, opts);
		}
		// The stream is closed in finally, even when decoding throws.
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
