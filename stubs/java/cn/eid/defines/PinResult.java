// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: result of a PIN check.
package cn.eid.defines;

public class PinResult {

    public boolean isLock;
}
