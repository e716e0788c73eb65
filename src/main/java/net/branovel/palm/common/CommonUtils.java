/*
 * Static helpers for random key generation, AES/CBC decryption of Base64 text or of a stream, and
 * extracting a file name from a URL. decode and decrypt both build their Cipher through getCipher,
 * so both take the same secret key and use its first 16 characters as the IV. Neither throws
 * checked crypto exceptions; decode returns an empty string and decrypt returns null instead.
 */
package net.branovel.palm.common;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

	/**
	 * Each character is drawn from the fixed alphabet with SecureRandom. nextFloat is in [0,1), so
	 * the index stays within 0..length-1. A len of zero or less returns an empty string.
	 */
	public static String makeSecretKey(int len) {

		final String key = "AB^CD%EF$GHIJ#KLMN@QRSTU!VWXYZ1234567890&*()<>,.";
		StringBuilder keyString = new StringBuilder();
		Random rnd = new SecureRandom();

		while (keyString.length() < len) {
			int index = (int) (rnd.nextFloat() * key.length());
			keyString.append(key.charAt(index));
		}

		return keyString.toString();

	}

	public static String decode(String secretKey, String source) {
		String result = "";

		try {

			Cipher cipher = getCipher(secretKey, Cipher.DECRYPT_MODE);
			// The Base64 text is decoded before doFinal, and any caught failure leaves the result
			// empty, so callers get "" rather than an exception.
			byte[] decodeBase64 = Base64.decode(source.getBytes(), Base64.DEFAULT);
			result = new String(cipher.doFinal(decodeBase64), "UTF-8");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException |
				InvalidKeyException | InvalidAlgorithmParameterException |
				IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
			e.printStackTrace();
			DLog.e("JLPalm", "source: " + source);
		}
		return result;
	}

	/**
	 * The returned stream decrypts lazily as it is read, so padding or data errors surface from
	 * its read calls rather than here.
	 */
	public static InputStream decrypt(String secretKey, InputStream is) {
		InputStream _is = null;
		try {
			Cipher cipher = getCipher(secretKey, Cipher.DECRYPT_MODE);
			_is = new CipherInputStream(is, cipher);

		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | InvalidAlgorithmParameterException
				| UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return _is;
	}

	private static Cipher getCipher(String secretKey, int opmode) throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException {
		byte[] secretKeySpecKey = secretKey.getBytes();
		SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeySpecKey, "AES");

		@SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// A key shorter than 16 characters throws StringIndexOutOfBoundsException here, which
		// neither caller catches.
		cipher.init(opmode, secretKeySpec, new IvParameterSpec(secretKey.substring(0, 16).getBytes("UTF-8")));
		return cipher;
	}

	/**
	 * Returns the last path segment, e.g. a URL with path /a/b.mp3 gives b.mp3. A malformed URL is
	 * returned unchanged.
	 */
	public static String getFileName(String url) {
		try {
			URL aURL = new URL(url);
			final String path = aURL.getPath();
			final File file = new File(path);
			return file.getName();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
}
