package com.example.binzhoutraffic.model;

/**
 * One row of the car list (adapter/MonitorFormAdapter): plate type label, plate number, issuing
 * office, owner and whose car it is.
 */
public class MonitorForm {
    private String numberType;
    private String number;
    private String licence;
    private String owner;
    private String who;

    public MonitorForm(String numberType, String number, String licence, String owner, String who) {
        this.numberType = numberType;
        this.number = number;
        this.licence = licence;
        this.owner = owner;
        this.who = who;
    }

    public String getNumberType() {
        return numberType;
    }

    public String getNumber() {
        return number;
    }

    public String getLicence() {
        return licence;
    }

    public String getOwner() {
        return owner;
    }

    public String getWho() {
        return who;
    }
}
