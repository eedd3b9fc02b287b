/*
 * Keeps app-wide values in public static fields that any class may read or replace, and they
 * persist until reassigned. The strings and FillPlate start null, UserAuth starts at 0, and the
 * lists start empty, except InsurersList, which is filled below.
 */
package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.activity.AccidentHandleActivity;

import java.util.ArrayList;

//存储软件的全局变量
public class GlobalParam {

    //保存违章查询信息
    public static String ViolResults = null;
    public static String NoticeResults = null;
    public static String PoliceNewsResult = null;

    //保存交通事故查询的结果信息
    public static String AccidentResults = null;

    //保存实时路况的结果变量
    public static String TrafficStatus = null;

    public static String TraffId = null;

    //保存事故处理模块的参数
    public static String AccTime = null;
    public static String AccAddress = null;
    public static String AccHandleResult = null;
    public static String AccFromType = null;
    public static ArrayList<AccVehicleInfo> AccVehicleList = new ArrayList<AccVehicleInfo>();
    public static ArrayList<AccPhotoClass> AccPhotosList = new ArrayList<AccPhotoClass>();
    public static ArrayList<String> InsurersList = new ArrayList<String>();
    public static int UserAuth = 0;


    //记录填单模块的模块参数
    public static FillPlateClass FillPlate = null;

    static {
        //保存保险公司列表
        for (int i = 0; i < AccidentHandleActivity.InsurerList.length; i++) {
            InsurersList.add(AccidentHandleActivity.InsurerList[i]);
        }
    }
}
