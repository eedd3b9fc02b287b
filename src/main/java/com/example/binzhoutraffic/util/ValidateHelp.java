/*
 * Mobile check that forwards to SysUtil.isMobileNO, so both use one rule; MyValidateHelp extends
 * this class.
 */
package com.example.binzhoutraffic.util;

/**
 * 输入校验
 */
public class ValidateHelp {

	// 手机号校验
	public static boolean isMobileNO(String mobiles) {
		return SysUtil.isMobileNO(mobiles);
	}
}
