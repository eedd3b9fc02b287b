package com.example.binzhoutraffic.model;

/**
 * Every value is kept in the text form shown in the sample, hex strings included; nothing is
 * decoded here.
 */
public class EidNimingLoginModel {
  /*
	"eidSign": "01020304",
	"eidSn": "30320c0",
	"eidIssuerSn": "0478b4",
	"dataToSign": "312e302e312e31343030343235393232313139373931322f392f31302031333a33323a33322c31342035363932313231",
	"eidSignAlgorithm": "SHA1WithRSA",
	"eidIssuer": "mci-ca1
   */
    public String eidSign;
    public String eidSn;
    public String eidIssuerSn;
    public String dataToSign;
    public String eidSignAlgorithm;
    public String eidIssuer;
}
