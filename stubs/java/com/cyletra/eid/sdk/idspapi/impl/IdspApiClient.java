// Stand-in for the eID identity-service (IDSP) client SDK, a sign-in service that can't be had here:
// the app only makes one instance (IdspApiHolder.api) and calls nothing on it.
package com.cyletra.eid.sdk.idspapi.impl;

public class IdspApiClient {
}
