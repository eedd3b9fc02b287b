// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: a yes/no result.
package cn.eid.defines;

public class BoolResult {

    public boolean result;
}
