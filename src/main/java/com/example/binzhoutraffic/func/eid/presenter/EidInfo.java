/*
 * Plain holder for a card certificate's issuer, issuer serial and serial number strings.
 */
package com.example.binzhoutraffic.func.eid.presenter;

public class EidInfo{
public String eid_issuer;
public String eid_issuer_sn;
public String eid_sn;
}
