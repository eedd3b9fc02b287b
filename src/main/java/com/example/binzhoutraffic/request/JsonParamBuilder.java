/*
 * Resolves annotated RequestParams subclasses into xUtils HTTP requests. buildUri maps the
 * annotation's host key through a server table and joins it to the annotation's path, and
 * buildParams marks every body as JSON. The static block fills both tables once at class load, and
 * getHost chooses between them by x.isDebug(). The remaining hooks supply no signature, cache key
 * or SSL factory.
 */
package com.example.binzhoutraffic.request;

import com.example.binzhoutraffic.util.SysLog;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class JsonParamBuilder implements ParamsBuilder {
    /**
     * 服务器a
     */
    public final static String SEEVER_A = "a";
    /**
     * 服务器b
     */
    public final static String SEVER_B = "b";
    /**
     * 服务器c
     */
    public final static String SEVER_C = "c";
    /**
     * 服务器
     */
    private static final HashMap<String, String> SERVER_MAP = new HashMap<String, String>();

    /**
     * 用于开发测试的服务器地址
     */
    private static final HashMap<String, String> DEBUG_SERVER_MAP = new HashMap<String, String>();

    static {
        // Keys a and b resolve to HttpUtil.PATH and c to HttpUtil.BASE_IP. Each key gets the same
        // value in both maps, so debug and release resolve alike. Annotation host keys must match
        // these entries.
        SERVER_MAP.put("a", HttpUtil.PATH);
        DEBUG_SERVER_MAP.put("a", HttpUtil.PATH);
        SERVER_MAP.put("b", HttpUtil.PATH);
        DEBUG_SERVER_MAP.put("b", HttpUtil.PATH);
        SERVER_MAP.put("c", HttpUtil.BASE_IP);
        DEBUG_SERVER_MAP.put("c", HttpUtil.BASE_IP);
    }


    @Override
    public void buildParams(RequestParams params) {
        // Makes xUtils send the parameters as a JSON body instead of form fields.
        params.setAsJsonContent(true);
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {

    }

    @Override
    public String buildCacheKey(RequestParams paramsm, String[] cacheKeys) {
        return null;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        String host = getHost(httpRequest.host());
        // Example: FeedbackRequest uses host c and path api/SecondFunc/feedBack, giving
        // HttpUtil.BASE_IP + "/api/SecondFunc/feedBack".
        String uri = host + "/" + httpRequest.path();
        SysLog.logErr("url", uri);
        return uri;
    }

    /**
     * 获取host
     *
     * @param host host
     * @return 服务器地址，未配置时返回host本身
     */
    private String getHost(String host) {
        String serverStr = "";
        if (x.isDebug()) {
            serverStr = DEBUG_SERVER_MAP.get(host);
        } else {
            serverStr = SERVER_MAP.get(host);
        }
        // A missing or empty entry falls back to the key itself, so an unmapped key such as "d"
        // yields the URI "d/" followed by the path.
        return serverStr == null || serverStr.isEmpty() ? host : serverStr;
    }
}
