/*
 * Countdown for a verify-code button: while it runs the button is disabled and shows the seconds
 * left, and on finish it is enabled again with the given text.
 */
package com.example.binzhoutraffic.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时
 */
public class MyCountDownTime extends CountDownTimer {
	private Button button;
	private String text;

	public MyCountDownTime(long millisInFuture, long countDownInterval, Button button, String text) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = text;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division: 59,999 ms left shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
