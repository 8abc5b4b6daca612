package com.norrono.library.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the web-page calls: AES/ECB/PKCS5Padding with the 16-byte KEY over UTF-8 text, the
 * cipher text as URL-safe Base64 without line breaks (it goes into a form field unencoded).
 */
public class AESUtil {
	public static final String KEY = "YOUR_AES_KEY_16B";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// For AES the key's UTF-8 bytes must number 16, 24 or 32; any other length makes init
		// throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), BASE64_FLAGS);
	}

	public static String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		// Decryption uses the same Base64 flags. A wrong key or damaged text throws instead of
		// returning garbage.
		return new String(cipher.doFinal(Base64.decode(encrypted, BASE64_FLAGS)), "UTF-8");
	}
}
