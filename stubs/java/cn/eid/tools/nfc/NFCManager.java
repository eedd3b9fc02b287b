// Stand-in for the eID card SDK (电子身份证 NFC reader), which can't be had here: tells whether the phone
// has NFC at all.
package cn.eid.tools.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NFCManager {

    private final Context context;

    private NFCManager(Context context) {
        this.context = context;
    }

    public static NFCManager getInstance(Context context) {
        return new NFCManager(context);
    }

    public boolean available() {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }
}
