/*
 * Hashes a password with MD5 over its UTF-8 bytes and returns the 32 upper-case hex characters
 * produced by PublicMethod.getBytesToHexString16.
 */
package com.melnovio.fc.tool;

import java.security.MessageDigest;

/**
 * One-way password encoding sent to the server instead of the password: the MD5 digest of the
 * UTF-8 bytes as upper-case hex. The server stores passwords in this same form.
 */
public class PassCrypt {

	public static String getEncrypt(String pwd) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
		return PublicMethod.getBytesToHexString16(digest);
	}
}
