/*
 * Collects the server URLs the app calls as string constants built when the class loads. Each base
 * address goes through host, which returns the binzhoutraffic.server system property when it is
 * set and the given address otherwise, so one property points every overridable service at a
 * single server. Most endpoint URLs are then formed by appending a path to BASE_IP or to
 * SecondSectionUrl, which is itself built from BASE_IP.
 */
package com.example.binzhoutraffic.util;

public class HttpUtil {
    //服务器地址的设置: 系统属性 binzhoutraffic.server (如 http://127.0.0.1:8089) 设置后所有服务都指向它; 设备上不设置, 用下面给定的地址
    private static final String SERVER = System.getProperty("binzhoutraffic.server");

    public static String host(String givenHost) {
        return SERVER == null ? givenHost : SERVER;
    }

    /**
     * Base for the /api endpoints below; changing it moves the login, report, query and SecondFunc
     * URLs together.
     */
    public static final String BASE_IP = host("http://203.0.113.10:9033");

    /**
     * Only the host part can be overridden; the /CarRun.svc suffix is always appended.
     */
    public static final String PATH = host("http://203.0.113.10:9000") + "/CarRun.svc";

    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String IMGROOT = host("http://203.0.113.10:8080") + "/UpLoadFiles/";//线上图片路径

    public static final String JIAOJINGDONGTAI_IMG_ROOT = host("http://203.0.113.10:8080");//交警动态中图片的根目录

    public static final String ANZHICHANG_ZHIFU_URL = host("http://pay.vendor.example:8080");//安置场支付

//////////手机移动解析用到的路径
    public static final String AnalyseDlUrl = BASE_IP + "/api/analyse_dl";
    //////////第二版接口的路径
    public static final String SecondSectionUrl = BASE_IP + "/api/SecondFunc";
    //////////第三方接口的路径
    public static final String ThirdPayUrl = BASE_IP + "/api/ThirdPay";
    ////////安装包下载路径
    public static final String UpdateApkPath = host("http://203.0.113.10:8080") + "/index/down.myapp.com/Plice.apk";

    public static final String WEBVIEWROOT = host("http://203.0.113.10:8080") + "/index/";//网页根路径

    /**
     * These constants name SecondSectionUrl directly, so they must stay below its declaration or
     * the compiler rejects the forward reference.
     */
    public static final String USER_PHONE_LOGIN = SecondSectionUrl + "/userNameLogin";//手机移动登陆接口

    public static final String GET_PERSONAL_MSG = SecondSectionUrl + "/getPersonalMsg";   //获取个人信息接口
    public static final String ACCIDENT_POLICE_LOCATION = SecondSectionUrl + "/policeAcdLocation";   //警情上下车之前的位置信息
    public static final String ACCIDENT_POLICE_CAR = SecondSectionUrl + "/insertPoliceAcdCars";   //警情车辆信息
    public static final String ACCIDENT_POLICE_PERSON = SecondSectionUrl + "/insertPoliceAcdPeople";   //警情人员信息
    public static final String ACCIDENT_ANNEX = SecondSectionUrl + "/queryPoliceAcdAnnex";   //警员上车之前附件
    public static final String ACCIDENT_POLICE_PASS = SecondSectionUrl + "/insertPoliceAcdContext";   //上车信息
    public static final String ACCIDENT_POLICE_PHOTO = SecondSectionUrl + "/inserPoliceAcdPhoto";   //上车图片
    public static final String ACCIDENT_POLICE_VEDIO = SecondSectionUrl + "/insertPoliceAcdVideo";   //上车视频
    public static final String ACCIDENT_POLICE_VOICE = SecondSectionUrl + "/inserPoliceAcdAudio";   //上车录音
    public static final String ACCIDENT_DETAILS = SecondSectionUrl + "/queryPoliceAcdCarAndPeople";   //警情事故初始受理车辆和人员详细信息
    public static final String ACCIDENT_SEARCHING = SecondSectionUrl + "/queryPoliceAcdList";   //警情事故任务列表接口
    public static final String ACCIDENT_DELECT_ACTION = SecondSectionUrl + "/deletePoliceAcd";   //警情事故删除接口

    /**
     * Report endpoints hang directly off BASE_IP under /api/wfreport rather than off
     * SecondSectionUrl.
     */
    public static final String REPORT_ADDRESS_TIME = BASE_IP + "/api/wfreport/insertNewReport";   //点击开始举报将数据传到后台
    public static final String REPORT_DETALIS = BASE_IP + "/api/wfreport/insertBrefInfo";   //图文录入举报
    public static final String REPORT_CAR = BASE_IP + "/api/wfreport/addWeifaCar";   //车辆信息
    public static final String REPORT_PHOTO = BASE_IP + "/api/wfreport/addWeifaPhoto";   //上传图片的
    public static final String REPORT_VOICE = BASE_IP + "/api/wfreport/addWeifaVoice";   //上传录音的
    public static final String REPORT_VIDEO = BASE_IP + "/api/wfreport/addWeifaVideo";   //上传视频的
    public static final String REPORT_ANNEX = BASE_IP + "/api/wfreport/queryWeifaAnnex";   //初始受理违法附件
    public static final String REPORT_SEARCHING = BASE_IP + "/api/wfreport/queryWeifaList";   //初始受理违法列表
    public static final String REPORT_CAR_DETAILS = BASE_IP + "/api/wfreport/queryWeifaCars";   //初始受理事故车辆和人员
    public static final String REPORT_DELECT_MESSAGE = BASE_IP + "/api/wfreport/deleteWeifa";   //初始受理违法删除

    public static final String REGISTERED = BASE_IP + "/api/wfreport/insertMobile";   //注册url
    public static final String UPLOAD_LOGON_INFO = SecondSectionUrl + "/uploadLogonInfo";//上传登陆日志

    public static final String ACCIDENT_PUBLIC_LOCATION = SecondSectionUrl + "/pubAcdLocation";   //群众报警位置信息
    public static final String ACCIDENT_PUBLIC_CAR = SecondSectionUrl + "/insertPubAcdCars";   //群众上车时填写车辆信息
    public static final String ACCIDENT_PUBLIC_PERSON = SecondSectionUrl + "/insertPubAcdPeople";   //群众上车时填写事故人员信息
    public static final String ACCIDENT_PUBLIC_ANNEX = SecondSectionUrl + "/queryPubAcdAnnex";   //群众上车图片等信息查询
    public static final String ACCIDENT_PUBLIC_PASS = SecondSectionUrl + "/insertPubAcdContext";   //群众上车信息录入
    public static final String ACCIDENT_PUBLIC_PHOTO = SecondSectionUrl + "/inserPubAcdPhoto";   //群众上车拍照接口
    public static final String ACCIDENT_PUBLIC_VEDIO = SecondSectionUrl + "/insertPubAcdVideo";   //群众上车摄像接口
    public static final String ACCIDENT_PUBLIC_VOICE = SecondSectionUrl + "/inserPubAcdAudio";   //群众上车录音接口
    public static final String ACCIDENT_PUBLIC_DETAILS = SecondSectionUrl + "/queryPubAcdCarAndDsr";   //群众报警填报详细信息
    public static final String ACCIDENT_PUBLIC_SEARCHING = SecondSectionUrl + "/queryPubAcdList";   //群众报警任务列表查询
    public static final String ACCIDENT_PUBLIC_DELECT_ACTION = SecondSectionUrl + "/deletePubAcd";   //群众报警删除接口

    public static final String MINJING_GETCARINFO = BASE_IP + "/api/minjingQuery/getCarInfo";//车辆查询
    public static final String MINJING_GETJSZINFO = BASE_IP + "/api/minjingQuery/getJszInfo";//驾驶证查询

    public static final String GET_VERSIONNO = SecondSectionUrl + "/getAppVersion";//获取版本号

    public static final String GetXiaqu = SecondSectionUrl + "/GetXiaqu";//获取辖区接口

    public static final String GetRoadCamera = SecondSectionUrl + "/GetAllLukouShipin";//获取全部路口视频接口

    public static final String GetLukouShipinByXq = SecondSectionUrl + "/GetLukouShipinByXiaqu";//按辖区获取路口视频接口

    public static final String NEW_GET_JIAOJINGDONGTAI = SecondSectionUrl + "/getNewsList";//交警动态新接口

    /**
     * This group uses a second host, which the system property also replaces when set.
     */
    public static final String EID_NIMING_LOGIN = host("http://203.0.113.20:8080") + "/app/PkiBizDirectlogin.do";//电子政务匿名登陆接口

    public static final String EID_NIMING_BINDING = host("http://203.0.113.20:8080") + "/app/PkiBizDirectbind.do";//电子政务匿名绑定接口

    public static final String GETADS_URL = host("http://203.0.113.20:8080") + "/display.do";//电子政务广告词获取接口

    /**
     * The namespace does not go through host, so the override leaves it unchanged while the
     * endpoint below moves.
     */
    public static final String picWsdlNameSpace = "http://support.core.hsydzf.vendor.example";//NameSpace
    public static final String picWsdlEndPoint = host("http://203.0.113.30:8089") + "/hsydzf-webapp/service/DataAccess";//EndPoint

    /**
     * The given host has no port, so the default port of the http scheme applies unless the
     * property supplies one.
     */
    public static final String ZSJJ_SOAP_URL = host("http://203.0.113.1") + "/Zsjj/ZsjjYdtPort";//用户信息的SOAP服务
}
