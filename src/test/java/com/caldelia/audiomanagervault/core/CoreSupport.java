package com.caldelia.audiomanagervault.core;

import static com.caldelia.audiomanagervault.VaultTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Shared steps of the lock and vault screen tests. */
abstract class CoreSupport {
    static final int[] KEYS = {R.id.frameLayout_number0, R.id.frameLayout_number1, R.id.frameLayout_number2,
            R.id.frameLayout_number3, R.id.frameLayout_number4, R.id.frameLayout_number5, R.id.frameLayout_number6,
            R.id.frameLayout_number7, R.id.frameLayout_number8, R.id.frameLayout_number9};
    /** A plain address with a plus, a capital, a digit, a hyphen and a multi-part domain. */
    static final String ADDRESS = "First.Last+tag@Mail-2.example.co.uk";

    PrefsManager prefs;

    /** PrefsManager keeps its first context for the whole process: give each test the new one. */
    @Before
    public void freshState() throws Exception {
        Field instance = PrefsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppHelper.fakeMode = false;
        AppHelper.adLoaded = false;
        prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    void signedUp(String passcode, String fake) {
        prefs.putString(PrefsManager.passcodeKey, passcode);
        prefs.putString(PrefsManager.fakePasscodeKey, fake);
        prefs.putBoolean(PrefsManager.signupDoneKey, true);
    }

    static ShadowFingerprintManager sensor(boolean enrolled) {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        return sensor;
    }

    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent assertStarted(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String dialogTitle() {
        return ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
