/*
 * Public-field holder for an eID bind request: login name plus signature, serial numbers, signed
 * data, algorithm and issuer.
 */
package com.example.binzhoutraffic.model;

public class EidNimingBindModel {
    public String loginName;
    public String eidSign;
    public String eidSn;
    public String eidIssuerSn;
    public String dataToSign;
    public String eidSignAlgorithm;
    public String eidIssuer;
}
