package com.caldelia.audiomanagervault.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Receives events from a fingerprint authentication attempt.
 */
public interface FingerprintCallback {

    /**
     * Reports an error code with its message; a finger that is read but not recognised comes as
     * FingerprintHelper.ERROR_NOT_RECOGNIZED (456).
     */
    void onError(int errorCode, String message);

    void onAuthenticated(FingerprintManager.CryptoObject cryptoObject);

    void onFingerprintStart();

    /**
     * The device has no fingerprint hardware or no enrolled fingerprint.
     */
    void onFingerprintDisabled();

    void onFingerprintStop();
}
