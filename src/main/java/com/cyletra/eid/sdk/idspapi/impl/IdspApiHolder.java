package com.cyletra.eid.sdk.idspapi.impl;

/**
 * <b>API静态类。</b><br>
 * 可以通过<code>IdspApiHolder.api</code>属性访问到
 * {@link com.cyletra.eid.sdk.idspapi.impl.IdspApiClient}实例。
 */

public abstract class IdspApiHolder {
    /**
     * 客户端实例
     */
    public static IdspApiClient api = new IdspApiClient();
}
