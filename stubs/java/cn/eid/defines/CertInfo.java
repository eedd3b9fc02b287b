// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: the id of the card's
// certificate (issuer, issuer serial number, serial number), filled by DeviceReader.getCert.
package cn.eid.defines;

public class CertInfo {

    private String issuer;
    private String issuerSN;
    private String sn;

    public void set(String issuer, String issuerSN, String sn) {
        this.issuer = issuer;
        this.issuerSN = issuerSN;
        this.sn = sn;
    }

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
