// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: no card reader or
// eID card is ever present, so every call fails with a non-zero error code.
package cn.eid.api;

import android.content.Context;

import cn.eid.defines.BoolResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;

public class DeviceReader {

    /** Error code: no device / no card on the reader. */
    private static final long NO_DEVICE = 0x0D000001L;

    public DeviceReader(Context context) {
    }

    public long openDevice() {
        return NO_DEVICE;
    }

    public long closeDevice() {
        return NO_DEVICE;
    }

    public long iseIDCard(BoolResult result) {
        return NO_DEVICE;
    }

    public long getCert(CertInfo certInfo) {
        return NO_DEVICE;
    }

    public long login(String pin, PinResult result) {
        return NO_DEVICE;
    }

    public long logout() {
        return NO_DEVICE;
    }

    public long signInit(SignAlg alg, HashDataFrom from) {
        return NO_DEVICE;
    }

    public long signUpdate(byte[] data) {
        return NO_DEVICE;
    }

    public long signFinal(SignResult result) {
        return NO_DEVICE;
    }
}
