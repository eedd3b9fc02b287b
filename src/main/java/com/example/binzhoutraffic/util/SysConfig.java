package com.example.binzhoutraffic.util;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * App configuration constants, storage paths, and the lookup tables for plate and vehicle data.
 */
public class SysConfig {
	public static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	public static final String KEY = "YOUR_AES_KEY";
	public static final String KEY_ALGORITHM = "AES";

	public static String ROOT_PATH = Environment.getExternalStorageDirectory() + "/滨州交警";
	public static String PHOTO_PATH = ROOT_PATH + "/photo";
	public static String DOC_PATH = ROOT_PATH + "/doc";
	public static String BAODU_PHOTO_PATH = ROOT_PATH + "/baodu";
	public static String AUDIO_PATH = ROOT_PATH + "/audio";

	public static String PASSWORD_DATE_PREFERENCE = "password_date";
	public static String USER_PREFERENCE = "user_info";

	public static boolean isLogin = false;//是否登录成功
	public static boolean isHuanXinLogin = false;//环信是否登录成功
	public static String WEATHER = "多云";//天气
	public static String VERSIONNAME = "";//版本名称
	
	public static int TIME_OUT = 150000;//连接超时时间
	public static String SITECODE = "1101";//场地代码

	
	public static String RSAKEY_ALGORITHM = "RSA";//公钥加密算法 RSA 
	public static int Base64Type = android.util.Base64.NO_WRAP;//Base64的类型

	public final static String PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1N0/Aj8qISRV1rC7YY5kKLHx205CdeI7PerId8r5YhQxD9JHBYMa5yru48t7ZdYa8P9N4ahUKti4yrWn2NoMj+ulrha5xBsD7iaot23H4ZpwISSSWAxnKqdYg79cOC+PF3i+bVM9HLNcD6bNj/zoo8mxTcjZklCvU6Ef918esYQIDAQAB";
	public static int MAX_ENCRYPT_BLOCK=117;
	public static int MAX_DECRYPT_BLOCK=128;
	public static String BINZHOUJIAOJINGDAIHAO = "371600000100";//滨州交警单位代码
	public static String BINZHOUJIAOJINGMC = "滨州市公安局交通警察支队";//滨州单位名称
	public static String SHANDONG_DAIHAO = "370000";//山东单位代码
	public static String QINGDAO_DAIHAO = "370200";//青岛单位代码
	public static String BINZHOU_DAIHAO = "371600";//滨州单位代码
	public static int QUDAO_ID = 1;
	public static String HUANXIN_PWD = "YOUR_HUANXIN_PASSWORD";
	public static String KEFU_ID = "YOUR_KEFU_ID";
	public static String PRIVATE_KEY="YOUR_RSA_PRIVATE_KEY";


	public static final String[] PlateTypesList = {"大型汽车","小型汽车","使馆汽车","领馆汽车","境外汽车","外籍汽车","普通摩托车","轻便摩托车","使馆摩托车","领馆摩托车","境外摩托车","外籍摩托车","低速车","拖拉机","挂车","教练汽车","教练摩托车","试验汽车","试验摩托车","临时入境汽车","临时入境摩托车","临时行驶车","警用汽车","警用摩托","原农机号牌","香港入出境车","澳门入出境车","武警号牌","军队号牌","无号牌","假号牌","挪用号牌","大型新能源汽车","小型新能源汽车","其他号牌"};
	public static final String[] PlateIdList =     {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","31","32","41","42","43","51","52","99"};
	public static Map<String,String> weifaJifen = new HashMap<String,String>();//内存加载码表
	public static Map<String,String> weifaXwMc = new HashMap<String,String>();//内存加载码表
	public static Map<String,String> cllxMap = new HashMap<String,String>();
	public static Map<String,String> jzqxMap = new HashMap<String,String>();
}
