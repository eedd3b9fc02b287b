// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: a signature and the
// algorithm the card used.
package cn.eid.defines;

public class SignResult {

    public SignAlg alg;
    public byte[] data;
}
