/*
 * Builds an image captcha: each createBitmap call picks a new random four-character code, keeps it
 * in the shared instance and draws it over a light gray background with noise lines. obtainCode
 * returns the code of the last image drawn, for comparing with what the user typed.
 */
package com.example.binzhoutraffic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机生成4位字符并绘制成图片
 */
public class CodeUtils {
	private static final char[] CHARS = {
			'2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
	};
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static final int FONT_SIZE = 50;
	private static final int LINE_NUMBER = 3;

	private static CodeUtils mCodeUtils;
	private final Random random = new Random();
	private String code;

	/**
	 * Created lazily without synchronization; every caller shares this one instance, so a new
	 * createBitmap replaces the code that an earlier image showed.
	 */
	public static CodeUtils getInstance() {
		if (mCodeUtils == null) {
			mCodeUtils = new CodeUtils();
		}
		return mCodeUtils;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		// step = 200 / 5 = 40, so the characters start at x 20, 60, 100 and 140, and each baseline
		// y is 50 plus 0..29, which keeps the 50-pixel glyphs inside the 80-pixel height.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step,
					FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE), paint);
		}
		// 干扰线
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(2);
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String obtainCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, so the colors are darker than the 238 gray background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
