// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: signature algorithms
// (AUTO: the card chooses; the card here signs SHA256 with RSA).
package cn.eid.defines;

public enum SignAlg {
    TEID_ALG_AUTO("AUTO"),
    TEID_ALG_SHA256_RSA("SHA256WithRSA");

    private final String value;

    SignAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
