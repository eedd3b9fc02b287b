// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: where the data to hash
// for a signature comes from.
package cn.eid.defines;

public enum HashDataFrom {
    DEFAULT
}
