// Stand-in for the eID card SDK (电子身份证 NFC reader), a device that can't be had here. It answers as
// the test card held to the phone would: a card is at the reader when the setting binzhoutraffic.eid.pin
// gives its PIN (else opening the device fails). The card is made once a run: an RSA key pair and a
// certificate id (issuer, issuer serial, serial); after a PIN login it signs the data it is given with
// its private key (SHA256withRSA); three wrong PINs in a row lock it. 0 is success, else an error code.
package cn.eid.api;

import android.content.Context;

import cn.eid.defines.BoolResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignResult;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;

public class DeviceReader {

    private static final long OK = 0L;
    private static final long NO_DEVICE = 0x0D000001L;
    private static final long NOT_OPEN = 0x0D000002L;
    private static final long PIN_WRONG = 0x0D000003L;
    private static final long PIN_LOCKED = 0x0D000004L;
    private static final long NOT_LOGGED_IN = 0x0D000005L;
    private static final long SIGN_FAILED = 0x0D000006L;

    /** The test card: its key pair, certificate id, wrong PIN count. */
    private static KeyPair keyPair;
    private static String issuerSN;
    private static String sn;
    private static int wrongPins;

    private boolean open;
    private boolean loggedIn;
    private Signature signature;

    public DeviceReader(Context context) {
    }

    private static synchronized void makeCard() throws GeneralSecurityException {
        if (keyPair == null) {
            SecureRandom random = new SecureRandom();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            keyPair = generator.generateKeyPair();
            issuerSN = new BigInteger(64, random).toString(16);
            sn = new BigInteger(64, random).toString(16);
        }
    }

    public long openDevice() {
        if (System.getProperty("binzhoutraffic.eid.pin", "").isEmpty()) {
            return NO_DEVICE;
        }
        try {
            makeCard();
        } catch (GeneralSecurityException e) {
            return NO_DEVICE;
        }
        open = true;
        return OK;
    }

    public long closeDevice() {
        open = false;
        loggedIn = false;
        signature = null;
        return OK;
    }

    public long iseIDCard(BoolResult result) {
        if (!open) {
            return NOT_OPEN;
        }
        result.result = true;
        return OK;
    }

    public long getCert(CertInfo certInfo) {
        if (!open) {
            return NOT_OPEN;
        }
        certInfo.set("eID Test CA", issuerSN, sn);
        return OK;
    }

    public long login(String pin, PinResult result) {
        if (!open) {
            return NOT_OPEN;
        }
        synchronized (DeviceReader.class) {
            if (wrongPins < 3 && System.getProperty("binzhoutraffic.eid.pin", "").equals(pin)) {
                wrongPins = 0;
                loggedIn = true;
                return OK;
            }
            wrongPins = Math.min(wrongPins + 1, 3);
            result.isLock = wrongPins >= 3;
            return result.isLock ? PIN_LOCKED : PIN_WRONG;
        }
    }

    public long logout() {
        loggedIn = false;
        return OK;
    }

    /** The data to sign comes in whole through signUpdate and is hashed on the card (from: DEFAULT). */
    public long signInit(SignAlg alg, HashDataFrom from) {
        if (!loggedIn) {
            return NOT_LOGGED_IN;
        }
        try {
            signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            return OK;
        } catch (GeneralSecurityException e) {
            return SIGN_FAILED;
        }
    }

    public long signUpdate(byte[] data) {
        if (signature == null) {
            return NOT_LOGGED_IN;
        }
        try {
            signature.update(data);
            return OK;
        } catch (GeneralSecurityException e) {
            return SIGN_FAILED;
        }
    }

    public long signFinal(SignResult result) {
        if (signature == null) {
            return NOT_LOGGED_IN;
        }
        try {
            result.alg = SignAlg.TEID_ALG_SHA256_RSA;
            result.data = signature.sign();
            signature = null;
            return OK;
        } catch (GeneralSecurityException e) {
            return SIGN_FAILED;
        }
    }
}
