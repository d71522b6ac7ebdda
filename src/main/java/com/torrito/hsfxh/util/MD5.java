/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex characters, or null if MD5 is
 * unavailable.
 */
package com.torrito.hsfxh.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// b & 0xff maps the signed byte to 0–255, so %02x always gives two digits. For
				// example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
