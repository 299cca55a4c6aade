package com.welnora.sign.utils;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class QuickZipNative {

	private static boolean libraryLoaded;

	static {
		try {
			System.loadLibrary("filesign");
			libraryLoaded = true;
		} catch (Throwable e) {
		}
	}

	public static String computeSignature(String sigFileName) {
		if(TextUtils.isEmpty(sigFileName)) {
			return null;
		}
		if(!libraryLoaded) {
			String result  = ZipSignature.readSignature(sigFileName);
			if (TextUtils.isEmpty(result)) {
				result = ZipSignature.readSignatureFallback(sigFileName);
			}
			return result;
		}
		int[] validation = getSummaryBytes(sigFileName);
		String result = null;
		if(validation != null && (validation[0] != 0 || validation[4] != 0)) {
			ByteBuffer buffer = ByteBuffer.allocate(20);
			for(int i = 0; i < validation.length; ++i) {
				buffer.put(intToBytes(validation[i]), 0, 4);
			}
			
			result = toHex(digest(buffer.array()));
		} else {
			result  = ZipSignature.readSignature(sigFileName);
			if (TextUtils.isEmpty(result)) {
				result = ZipSignature.readSignatureFallback(sigFileName);
			}
		}
		return result;
	}

	public static byte[] digest(byte[] var) {
		if (var == null) {
			return null;
		}
		byte[] output = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(var);
			output = md.digest();
		} catch (Exception e) {
		}
		return output;
	}

	private static final String HEX_CHARACTERS = "0123456789abcdef";

	public static String toHex(byte[] hash) {
		if (hash == null) {
			return null;
		}
		final StringBuilder buf = new StringBuilder(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			buf.append(HEX_CHARACTERS.charAt((hash[i] >> 4) & 0x0f));
			buf.append(HEX_CHARACTERS.charAt(hash[i] & 0x0f));
		}
		return buf.toString();
	}

	public static native int[] getSummaryBytes(String sigFileName);

	public static final byte[] intToBytes(int num) {
		byte[] byteNum = new byte[4];
		byteNum[0] = (byte) num;
		byteNum[1] = (byte) (num >>> 8);
		byteNum[2] = (byte) (num >>> 16);
		byteNum[3] = (byte) (num >>> 24);
		return byteNum;
	}

}
