// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: the card's certificate
// (never filled here, as no card is ever read).
package cn.eid.defines;

public class CertInfo {

    private String issuer;
    private String issuerSN;
    private String sn;

    public String getIssuer() {
        return issuer;
    }

    public String getIssuerSN() {
        return issuerSN;
    }

    public String getSN() {
        return sn;
    }
}
