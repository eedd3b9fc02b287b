/*
 * Adds a name check that is true only when every character lies in 4E00-9FA5; an empty string
 * fails because + needs one character.
 */
package com.example.binzhoutraffic.util;

/**
 * 输入校验
 */
public class MyValidateHelp extends ValidateHelp {

	// 姓名校验：只能是汉字
	public boolean checkNameChese(String name) {
		return name.matches("[\\u4e00-\\u9fa5]+");
	}
}
