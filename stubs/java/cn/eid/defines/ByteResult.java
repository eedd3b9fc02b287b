// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: a bytes result.
package cn.eid.defines;

public class ByteResult {

    public byte[] data;
}
