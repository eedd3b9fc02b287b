/*
 * Two public String fields that the constructor starts as empty strings.
 */
package com.example.binzhoutraffic.model;

public class GetJszWeifaModel {
    public String sfzmhm;
    public String jdsbh;

    public GetJszWeifaModel() {
        sfzmhm = "";
        jdsbh = "";
    }
}
