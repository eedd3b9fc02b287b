/*
 * X509TrustManager that forwards client and server certificate checks to the platform's default
 * trust manager. That manager is built from the default algorithm and the system trust store. It
 * is looked up again on every check, and any failure to obtain it surfaces as
 * CertificateException, which rejects the chain. getAcceptedIssuers returns an empty array instead
 * of the delegate's list.
 */
package com.tencent.rtmp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager
{
    PlatformTrustManager()
    {

    }

    // 取系统默认的证书校验器
    private static X509TrustManager platformTrustManager() throws CertificateException
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                    return (X509TrustManager) manager;
            }
        }
        catch (GeneralSecurityException e)
        {
            // Wrapping keeps the exception type the check methods declare, so a setup failure
            // fails the certificate check.
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509 manager.
        throw new CertificateException("no default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
