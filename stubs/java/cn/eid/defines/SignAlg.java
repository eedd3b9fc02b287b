// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: signature algorithms.
package cn.eid.defines;

public enum SignAlg {
    TEID_ALG_AUTO("AUTO");

    private final String value;

    SignAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
