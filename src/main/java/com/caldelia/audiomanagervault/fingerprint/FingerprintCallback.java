package com.caldelia.audiomanagervault.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Receives events from a fingerprint authentication attempt.
 */
public interface FingerprintCallback {

    void onStart();

    void onFailed();

    /**
     * Reports an error code with its message. onFailed carries no details.
     */
    void onFailure(int errorCode, String message);

    void onAuthenticated(FingerprintManager.CryptoObject cryptoObject);

    void onStop();
}
