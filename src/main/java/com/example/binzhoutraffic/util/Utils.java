/*
 * Static helpers: dp to pixel conversion, screen width, status code to text, and format checks for
 * ID card, mobile and plate numbers. The ID card and plate checks uppercase the input before
 * matching.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 事故和举报用到的工具：尺寸换算、处理状态文字、号码校验
 */
public class Utils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 处理状态：0 未处理，1 处理中，2 已处理
	public static String getDealwithStatus(Integer clzt) {
		// Null and any code outside 0..2 both give "未知".
		if (clzt == null) {
			return "未知";
		}
		switch (clzt) {
		case 0:
			return "未处理";
		case 1:
			return "处理中";
		case 2:
			return "已处理";
		default:
			return "未知";
		}
	}

	// 事故与举报同一套处理状态
	public static String getAcdDealwithStatus(Integer clzt) {
		return getDealwithStatus(clzt);
	}

	// 身份证号：18位，与满分学习查询的校验相同；字母不分大小写
	public static boolean isIdCardNO(String idCard) {
		// 18 characters: six digits not starting with 0, a four-digit year not starting with 0, a
		// two-digit month up to 12, a day, then four digits or three digits and a letter;
		// uppercasing lets a trailing x match.
		return Pattern.matches("[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|(\\d{3}[A-Z]))", idCard.toUpperCase());
	}

	public static boolean isMobileNO(String mobiles) {
		return SysUtil.isMobileNO(mobiles);
	}

	// 号牌号码：省份简称 + 发证机关字母 + 5位(新能源6位)，末位可为挂、学、警、港、澳；字母不分大小写
	public static boolean isPlateNo(String plateNo) {
		// A province character, a letter, then either five letters or digits where the last may
		// also be 挂学警港澳, or six letters or digits; e.g. 鲁M12345 and 鲁MD12345 both pass.
		return Pattern.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z]([A-Z0-9]{4}[A-Z0-9挂学警港澳]|[A-Z0-9]{6})", plateNo.toUpperCase());
	}
}
