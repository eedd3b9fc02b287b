/*
 * Static helpers: AES encryption of text to Base64 and back, time stamps and order numbers, input
 * checks, a password digest, placeholder formatting, a simple alert, and image decoding and
 * rotation. jiami and jiemi share the key from getKey and the cipher settings from SysConfig, so
 * each reads what the other writes; both return null on any failure and never throw.
 */
package com.example.binzhoutraffic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 系统工具类：加解密、时间、校验、图片处理
 */
public class SysUtil {
	private static final String CHARSET = "UTF-8";
	/**
	 * Shared generator for the random tails of order and serial numbers.
	 */
	private static final Random random = new Random();

	/**
	 * 密钥：优先取系统属性 binzhoutraffic.key，未设置时用 SysConfig.KEY
	 */
	private static SecretKeySpec getKey() throws IOException {
		// The key text is read on every call, so setting the property changes later calls; its
		// UTF-8 bytes are the key, so their length must suit AES (16, 24 or 32 bytes).
		String key = System.getProperty("binzhoutraffic.key", SysConfig.KEY);
		return new SecretKeySpec(key.getBytes(CHARSET), SysConfig.KEY_ALGORITHM);
	}

	/**
	 * AES加密，返回Base64字符串
	 */
	public static String jiami(String data) {
		try {
			Cipher cipher = Cipher.getInstance(SysConfig.DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// The text is UTF-8 encoded before encryption, and the Base64 flags come from
			// SysConfig so jiemi decodes the same form.
			byte[] result = cipher.doFinal(data.getBytes(CHARSET));
			return Base64.encodeToString(result, SysConfig.Base64Type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AES解密Base64字符串，返回明文
	 */
	public static String jiemi(String data) {
		try {
			Cipher cipher = Cipher.getInstance(SysConfig.DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			// A wrong key, bad padding or text that is not Base64 all land in the catch and give
			// null, which callers must check.
			byte[] result = cipher.doFinal(Base64.decode(data, SysConfig.Base64Type));
			return new String(result, CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 当前日期 yyyy-MM-dd
	public static String getTime2() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 当前时间 yyyyMMddHHmmss（订单提交时间）
	public static String getTime3() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// 当前时间戳（毫秒）
	public static String getTime4() {
		return String.valueOf(System.currentTimeMillis());
	}

	// 订单号：时间 + 4位随机数
	public static String generateOrderNo() {
		// 17 digits of time down to the millisecond plus 4 zero-padded random digits, 21 digits in
		// all; two calls in the same millisecond repeat with a chance of 1 in 10000.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ String.format("%04d", random.nextInt(10000));
	}

	// 流水号：时间 + 6位随机数
	public static String generateLiushui() {
		// The same time prefix plus 6 zero-padded digits, 23 digits in all.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ String.format("%06d", random.nextInt(1000000));
	}

	// 手机号：1开头的11位数字，第二位3-9
	public static boolean isMobileNO(String mobiles) {
		// Pattern.matches needs the whole string to match: 13912345678 passes, while 12912345678
		// and any 12-digit number fail.
		return Pattern.matches("1[3-9]\\d{9}", mobiles);
	}

	// 密码不少于6位
	public static boolean isPwd(String pwd) {
		// Checks length only, so "123456" passes here.
		return pwd.length() >= 6;
	}

	// 密码须同时包含字母和数字
	public static boolean verifyPassword(String pwd) {
		// find looks anywhere in the text, so "abc123" passes and "abcdef" fails; non-ASCII
		// letters do not count.
		return Pattern.compile("[a-zA-Z]").matcher(pwd).find()
				&& Pattern.compile("[0-9]").matcher(pwd).find();
	}

	// 本机只保存密码的摘要（手机号加密码的SHA-256），不保存明文
	public static String pwdDigest(String mobile, String pwd) {
		try {
			// Mobile and password joined by a colon, e.g. "13912345678:abc123", are hashed; the
			// 32-byte digest becomes 44 Base64 characters with no line breaks.
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256")
					.digest((mobile + ":" + pwd).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用参数依次替换 {0}、{1}…
	 */
	public static String Format(String str, Object... args) {
		for (int i = 0; i < args.length; i++) {
			// Every occurrence is replaced: Format("{0}-{1}-{0}", "a", 5) gives "a-5-a".
			// Placeholders without an argument stay, and text inserted for {0} that holds "{1}" is
			// replaced again by the next argument.
			str = str.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return str;
	}

	// 提示框
	public static void alert(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	// base64字符串转Bitmap
	public static Bitmap getBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// Gives null when the bytes are not a decodable image; text that is not valid Base64 makes
		// decode throw IllegalArgumentException.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; mirrored or missing orientation, or an
			// unreadable file, give 0.
			switch (orientation) {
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
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap; 90 or 270 degrees swap width and height, and filtering smooths the
		// result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
