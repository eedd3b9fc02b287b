/*
 * Plain holder grouping the data to sign, the certificate identity, the signature and its
 * algorithm.
 */
package com.example.binzhoutraffic.func.eid.presenter;

public class NiMingLoginData{
public String data_to_sign;
public EidInfo eid_cert_id;
public String eid_sign;
public String eid_sign_algorithm;
}
