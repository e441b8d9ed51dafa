package com.caldelia.audiomanagervault.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.caldelia.audiomanagervault.VaultTestSupport.alert;
import static com.caldelia.audiomanagervault.VaultTestSupport.press;
import static com.caldelia.audiomanagervault.VaultTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;

import com.caldelia.audiomanagervault.AudioManagerActivity;
import com.caldelia.audiomanagervault.ChangeEmailRecoveryActivity;
import com.caldelia.audiomanagervault.ChangePasscodeActivity;
import com.caldelia.audiomanagervault.ChangeRecoveryQuetionActivity;
import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.LicencesActivity;
import com.caldelia.audiomanagervault.LoginActivity;
import com.caldelia.audiomanagervault.MoreAppsActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.SetFakePasscodeActivity;
import com.caldelia.audiomanagervault.SettingsActivity;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.Audio.AudioFoldersActivity;
import com.caldelia.audiomanagervault.Image.ImageFoldersActivity;
import com.caldelia.audiomanagervault.Note.NoteListActivity;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.DeviceAdministrator;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.Video.VideoFoldersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsVaultTest extends CoreSupport {

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSaveTheirValues() {
        signedUp("1234", "5678");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        int[] rows = {R.id.rlChangePasscode, R.id.rlChangeRecoveryEmail, R.id.rlChangeSecurityQuetion,
                R.id.rlSetFakePasscode, R.id.rlOpenSourceLibrary};
        Class<?>[] screens = {ChangePasscodeActivity.class, ChangeEmailRecoveryActivity.class,
                ChangeRecoveryQuetionActivity.class, SetFakePasscodeActivity.class, LicencesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertStarted(screens[i]);
        }

        click(settings, R.id.rlChangeSlideShowDuration);
        alert().getListView().performItemClick(null, 2, 2);
        assertEquals("6", prefs.getString(PrefsManager.slideShowIntervalKey, ""));
        assertEquals("6 Seconds", text(settings, R.id.tvChangeSlideShowDurationDetail));

        prefs.putString(PrefsManager.audioPlayerKey, "com.player");
        prefs.putString(PrefsManager.videoPlayerKey, "com.player");
        click(settings, R.id.rlClearDefaultAudioPlayer);
        press(BUTTON_POSITIVE);
        click(settings, R.id.rlClearDefaultVideoPlayer);
        press(BUTTON_POSITIVE);
        assertEquals("", prefs.getString(PrefsManager.audioPlayerKey, null));
        assertEquals("", prefs.getString(PrefsManager.videoPlayerKey, null));

        click(settings, R.id.rlShareApp);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppHelper.packageName));
        click(settings, R.id.rlRateUs);
        assertEquals("market://details?id=" + AppHelper.packageName, next().getDataString());

        click(settings, R.id.rlPreventUninstall);
        assertFalse(((Switch) settings.findViewById(R.id.swPreventUninstall)).isChecked());
        press(BUTTON_POSITIVE);
        Intent admin = next();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(settings, DeviceAdministrator.class),
                admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    }

    @Test
    public void fingerprintSwitchTurnsOnOnlyWithAFingerprint() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.rlFingerLock);
        assertFalse(((Switch) settings.findViewById(R.id.swFingerLock)).isChecked());
        assertFalse(prefs.getBoolean(PrefsManager.fingerLockKey, true));
        assertEquals("FingerPrint not Registered", dialogTitle());

        sensor(true);
        click(settings, R.id.rlFingerLock);
        assertTrue(prefs.getBoolean(PrefsManager.fingerLockKey, false));
    }

    @Test
    public void changePasscodeChecksOldMatchAndDecoy() {
        signedUp("1234", "5678");
        ChangePasscodeActivity change = Robolectric.setupActivity(ChangePasscodeActivity.class);
        String[][] cases = {{"1111", "4321", "4321", "Old passcode wrong"},
                {"1234", "4321", "4322", "Passcodes not match"},
                {"1234", "432", "432", "Please enter 4 digit passcode"},
                {"1234", "5678", "5678", "Real and Fake passcode are same"},
                {"1234", "4321", "4321", "Passcode changed"}};
        for (String[] c : cases) {
            setText(change, R.id.edtActivityChangePasscodeOld, c[0]);
            setText(change, R.id.edtActivityChangePasscodeNew, c[1]);
            setText(change, R.id.edtActivityChangePasscodeConfirm, c[2]);
            click(change, R.id.btnActivityChangePasscodeSave);
            assertEquals(c[3], toast());
        }
        assertEquals("4321", prefs.getString(PrefsManager.passcodeKey, ""));
        assertStarted(SettingsActivity.class);
    }

    @Test
    public void fakePasscodeNeedsFourDigitsOtherThanTheRealOne() {
        signedUp("1234", "");
        SetFakePasscodeActivity fake = Robolectric.setupActivity(SetFakePasscodeActivity.class);
        String[][] cases = {{"", "Please enter Fake passcode"}, {"123", "Please enter 4 digit passcode"},
                {"1234", "Fake and Real Passcode are same"}, {"9999", "Fake passcode set successfully"}};
        for (String[] c : cases) {
            setText(fake, R.id.edtActivityFakePasscode, c[0]);
            click(fake, R.id.btnActivityFakePasscodeSave);
            assertEquals(c[1], toast());
        }
        assertEquals("9999", prefs.getString(PrefsManager.fakePasscodeKey, ""));
        assertStarted(SettingsActivity.class);
    }

    @Test
    public void recoveryEmailAndQuestionAreValidatedAndSaved() {
        ChangeEmailRecoveryActivity email = Robolectric.setupActivity(ChangeEmailRecoveryActivity.class);
        String[][] cases = {{"", "Please enter email"}, {"me@mail", "Please enter valid email"}, {"me@mail.com", "Saved"}};
        for (String[] c : cases) {
            setText(email, R.id.edtActivityChangeRecoveryEmail, c[0]);
            click(email, R.id.btnActivityChangeRecoveryEmail);
            assertEquals(c[1], toast());
        }
        assertEquals("me@mail.com", prefs.getString(PrefsManager.emailKey, ""));
        setText(email, R.id.edtActivityChangeRecoveryEmail, " " + ADDRESS + " ");
        click(email, R.id.btnActivityChangeRecoveryEmail);
        assertEquals("Saved", toast());
        assertEquals(ADDRESS, prefs.getString(PrefsManager.emailKey, ""));

        ChangeRecoveryQuetionActivity question = Robolectric.setupActivity(ChangeRecoveryQuetionActivity.class);
        click(question, R.id.btnActivityChangeRecoveryQuetion);
        assertEquals("Please select quetion first", toast());
        ((Spinner) question.findViewById(R.id.spActivityChangeRecoveryQuetion)).setSelection(3);
        setText(question, R.id.edtActivityChangeRecoveryQuetion, "Pizza");
        click(question, R.id.btnActivityChangeRecoveryQuetion);
        assertEquals(question.getResources().getStringArray(R.array.arrQuetions)[3],
                prefs.getString(PrefsManager.questionKey, ""));
        assertEquals("Pizza", prefs.getString(PrefsManager.answerKey, ""));
    }

    @Test
    public void vaultHomeOpensSectionsMenusAndOutsideIntents() {
        signedUp("1234", "5678");
        prefs.putBoolean(PrefsManager.firstTimeInfoKey, true);
        VaultActivity vault = Robolectric.setupActivity(VaultActivity.class);
        int[] tiles = {R.id.ivVaultActivityImages, R.id.ivVaultActivityVideos, R.id.ivVaultActivityAudios,
                R.id.ivVaultActivityNotes};
        Class<?>[] sections = {ImageFoldersActivity.class, VideoFoldersActivity.class, AudioFoldersActivity.class,
                NoteListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(vault, tiles[i]);
            assertStarted(sections[i]);
        }
        click(vault, R.id.ivVaultActivityShare);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        click(vault, R.id.ivVaultActivityRateus);
        assertEquals("market://details?id=" + AppHelper.packageName, next().getDataString());

        shadowOf(vault).clickMenuItem(R.id.menuVaultSettings);
        assertStarted(SettingsActivity.class);
        shadowOf(vault).clickMenuItem(R.id.menuVaultGift);
        assertStarted(MoreAppsActivity.class);

        MoreAppsActivity more = Robolectric.setupActivity(MoreAppsActivity.class);
        click(more, R.id.imgApp1);
        assertEquals("market://details?id=com.example.textstickermaker", next().getDataString());
    }

    @Test
    public void decoyVaultHidesSettings() {
        AppHelper.fakeMode = true;
        VaultActivity vault = Robolectric.setupActivity(VaultActivity.class);
        shadowOf(vault).clickMenuItem(R.id.menuVaultSettings);
        assertNull(next());
    }

    @Test
    public void firstRunWarningAndRatingPromptShowOnce() {
        prefs.putInt(PrefsManager.counterLikeUsKey, 4);
        Robolectric.setupActivity(VaultActivity.class);
        assertEquals("Like Us ?", dialogTitle());
        press(BUTTON_POSITIVE);
        assertEquals("market://details?id=" + AppHelper.packageName, next().getDataString());
        assertEquals(0, prefs.getInt(PrefsManager.counterLikeUsKey, -1));

        Robolectric.setupActivity(VaultActivity.class);
        assertEquals("Most Importent", dialogTitle().trim());
        press(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(PrefsManager.firstTimeInfoKey, false));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(VaultActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leavingAScreenLocksTheApp() {
        signedUp("1234", "5678");
        prefs.putBoolean(PrefsManager.firstTimeInfoKey, true);
        ActivityController<VaultActivity> vault = Robolectric.buildActivity(VaultActivity.class).setup();
        vault.pause();
        Intent exit = assertStarted(ExitActivity.class);
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());

        AudioManagerActivity home = Robolectric.setupActivity(AudioManagerActivity.class);
        home.findViewById(R.id.llAudioManagerHomeToolTipTargetView).performLongClick();
        assertStarted(LoginActivity.class);

        Class<?>[] screens = {ChangePasscodeActivity.class, ChangeEmailRecoveryActivity.class, SettingsActivity.class,
                LoginActivity.class};
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().pause();
            assertStarted(ExitActivity.class);
        }
        Robolectric.buildActivity(VaultActivity.class).setup().get().onBackPressed();
        assertStarted(AudioManagerActivity.class);
        assertNull(next());
    }
}
