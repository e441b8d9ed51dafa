package com.caldelia.audiomanagervault.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.caldelia.audiomanagervault.VaultTestSupport.dialog;
import static com.caldelia.audiomanagervault.VaultTestSupport.idle;
import static com.caldelia.audiomanagervault.VaultTestSupport.press;
import static com.caldelia.audiomanagervault.VaultTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.caldelia.audiomanagervault.AudioManagerActivity;
import com.caldelia.audiomanagervault.LoginActivity;
import com.caldelia.audiomanagervault.PasswordResetActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.RecoverySetupActivity;
import com.caldelia.audiomanagervault.SignupActivity;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest extends CoreSupport {

    @Test
    public void firstUseSignsUpSavesRecoveryAndOpensTheVault() {
        AudioManagerActivity home = Robolectric.setupActivity(AudioManagerActivity.class);
        home.findViewById(R.id.llAudioManagerHomeToolTipTargetView).performLongClick();
        assertStarted(SignupActivity.class);

        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        type(signup, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Confirm Passcode", text(signup, R.id.tvEnterPasscodeCaption));
        type(signup, "1234");
        assertEquals("1234", prefs.getString(PrefsManager.passcodeKey, ""));
        assertStarted(RecoverySetupActivity.class);

        RecoverySetupActivity setup = Robolectric.setupActivity(RecoverySetupActivity.class);
        Spinner questions = setup.findViewById(R.id.spRecoverySetupQuetionsList);
        questions.setSelection(2);
        idle();
        setText(setup, R.id.edtRecoverySetupEnterAnswer, " Paris ");
        setup.findViewById(R.id.btnRecoverySetupSave).performClick();
        assertEquals("Email Recovery Setup", dialogTitle());
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("me@mail.com");
        press(BUTTON_POSITIVE);

        String question = setup.getResources().getStringArray(R.array.arrQuetions)[2];
        assertEquals(question, prefs.getString(PrefsManager.questionKey, ""));
        assertEquals("Paris", prefs.getString(PrefsManager.answerKey, ""));
        assertEquals("me@mail.com", prefs.getString(PrefsManager.emailKey, ""));
        assertTrue(prefs.getBoolean(PrefsManager.signupDoneKey, false));
        assertStarted(VaultActivity.class);
    }

    @Test
    public void signupMismatchAsksForANewPasscode() {
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        type(signup, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        type(signup, "1243");
        assertTrue(toast().startsWith("Passcode not match"));
        assertEquals("Enter 4 digit Passcode", text(signup, R.id.tvEnterPasscodeCaption));
        assertEquals("", prefs.getString(PrefsManager.passcodeKey, ""));
        assertNull(next());
    }

    @Test
    public void recoveryMailIsCheckedOrSkipped() {
        RecoverySetupActivity setup = Robolectric.setupActivity(RecoverySetupActivity.class);
        setup.findViewById(R.id.btnRecoverySetupSave).performClick();
        assertEquals("Please select quetion", toast());
        ((Spinner) setup.findViewById(R.id.spRecoverySetupQuetionsList)).setSelection(1);
        idle();
        setText(setup, R.id.edtRecoverySetupEnterAnswer, "Rex");
        setup.findViewById(R.id.btnRecoverySetupSave).performClick();
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("not-an-email");
        press(BUTTON_POSITIVE);
        assertEquals("Please enter valid email", toast());
        assertNull(next());

        setup.findViewById(R.id.btnRecoverySetupSave).performClick();
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("null", prefs.getString(PrefsManager.emailKey, "null"));
        assertTrue(prefs.getBoolean(PrefsManager.signupDoneKey, false));
        assertStarted(VaultActivity.class);
    }

    @Test
    public void recoverySetupSavesAnyValidAddressTrimmed() {
        RecoverySetupActivity setup = Robolectric.setupActivity(RecoverySetupActivity.class);
        ((Spinner) setup.findViewById(R.id.spRecoverySetupQuetionsList)).setSelection(1);
        idle();
        setText(setup, R.id.edtRecoverySetupEnterAnswer, "Rex");
        setup.findViewById(R.id.btnRecoverySetupSave).performClick();
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText(" " + ADDRESS + " ");
        press(BUTTON_POSITIVE);
        assertEquals(ADDRESS, prefs.getString(PrefsManager.emailKey, ""));
        assertStarted(VaultActivity.class);
    }

    @Test
    public void realPasscodeOpensTheVault() {
        signedUp("1234", "5678");
        AudioManagerActivity home = Robolectric.setupActivity(AudioManagerActivity.class);
        home.findViewById(R.id.llAudioManagerHomeToolTipTargetView).performLongClick();
        assertStarted(LoginActivity.class);
        assertTrue(home.isFinishing());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, "1234");
        assertStarted(VaultActivity.class);
        assertFalse(AppHelper.fakeMode);
        assertEquals(1, prefs.getInt(PrefsManager.counterLikeUsKey, 0));
    }

    @Test
    public void wrongPasscodeClearsDeleteRemovesADigitAndDecoyOpensDecoyMode() {
        signedUp("1234", "5678");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, "1111");
        assertEquals("Wrong Passcode", toast());
        assertEquals(R.drawable.non_selected_item_passcodeview,
                shadowOf(login.findViewById(R.id.textView_pin4).getBackground()).getCreatedFromResId());
        assertNull(next());

        type(login, "569");
        login.findViewById(R.id.frameLayout_deletePin).performClick();
        type(login, "78");
        assertStarted(VaultActivity.class);
        assertTrue(AppHelper.fakeMode);
        assertEquals(0, prefs.getInt(PrefsManager.counterLikeUsKey, 0));
    }

    @Test
    public void fingerprintUnlocksWhenTheLockIsOn() {
        signedUp("1234", "5678");
        prefs.putBoolean(PrefsManager.fingerLockKey, true);
        ShadowFingerprintManager sensor = sensor(true);
        Robolectric.setupActivity(LoginActivity.class);

        sensor.authenticationFails();
        assertEquals("FingerPrint can not recognize", toast());
        assertNull(next());
        sensor.authenticationSucceeds();
        assertStarted(VaultActivity.class);
        assertFalse(AppHelper.fakeMode);
    }

    @Test
    public void fingerprintLockSwitchesOffWhenNoFingerIsEnrolled() {
        signedUp("1234", "5678");
        prefs.putBoolean(PrefsManager.fingerLockKey, true);
        sensor(false);
        Robolectric.setupActivity(LoginActivity.class);
        assertFalse(prefs.getBoolean(PrefsManager.fingerLockKey, true));
    }

    @Test
    public void forgotPasscodeAnswersTheQuestionAndSetsANewPasscode() {
        signedUp("1234", "5678");
        prefs.putString(PrefsManager.questionKey, "Your city?");
        prefs.putString(PrefsManager.answerKey, "Paris");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.frameLayoutHelp).performClick();
        press(BUTTON_POSITIVE);
        assertStarted(PasswordResetActivity.class);

        PasswordResetActivity reset = Robolectric.setupActivity(PasswordResetActivity.class);
        assertEquals("Your city?", text(reset, R.id.tvPasscodeResetActivityQuetion));
        Intent toSignup = assertStartedAfterAnswer(reset, "Paris");
        assertEquals("reset", toSignup.getStringExtra("from"));

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        type(signup, "5678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        type(signup, "5678");
        assertEquals("Fake and Real Passcode are same", toast());
        type(signup, "4321");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        type(signup, "4321");
        assertEquals("4321", prefs.getString(PrefsManager.passcodeKey, ""));
        assertStarted(LoginActivity.class);
    }

    private Intent assertStartedAfterAnswer(PasswordResetActivity reset, String right) {
        reset.findViewById(R.id.btnPasscodeResetActivitySubmit).performClick();
        assertEquals("Please enter answer", toast());
        setText(reset, R.id.edtPasscodeResetActivityEnterAnswer, "paris");
        reset.findViewById(R.id.btnPasscodeResetActivitySubmit).performClick();
        assertEquals("Wrong answer", toast());
        assertNull(next());
        setText(reset, R.id.edtPasscodeResetActivityEnterAnswer, right);
        reset.findViewById(R.id.btnPasscodeResetActivitySubmit).performClick();
        return assertStarted(SignupActivity.class);
    }

    @Test
    public void sendMailNeedsASavedEmailAndANetwork() {
        signedUp("1234", "5678");
        PasswordResetActivity reset = Robolectric.setupActivity(PasswordResetActivity.class);
        reset.findViewById(R.id.tvPasscodeResetActivitySendMail).performClick();
        assertEquals("Sorry you have not selected email recovery", toast());

        prefs.putString(PrefsManager.emailKey, "me@mail.com");
        ConnectivityManager network = (ConnectivityManager) reset.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        reset.findViewById(R.id.tvPasscodeResetActivitySendMail).performClick();
        assertEquals("Internet not avilable", toast());
    }
}
