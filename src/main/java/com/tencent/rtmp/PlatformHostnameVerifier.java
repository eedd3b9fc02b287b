/*
 * Hostname verifier that hands every check to the default verifier HttpsURLConnection provides.
 */
package com.tencent.rtmp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier
{
    PlatformHostnameVerifier()
    {

    }

    // 交由系统默认的主机名校验
    @Override
    public final boolean verify(String hostname, SSLSession session)
    {
        // The default is fetched on each call, so a later setDefaultHostnameVerifier change takes
        // effect here too.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
