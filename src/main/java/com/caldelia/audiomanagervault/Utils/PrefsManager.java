/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, with typed
 * getters and setters and the key names other screens use. Each setter commits synchronously and
 * always returns 0, so a value can be read back as soon as the call returns.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    /**
     * Created on the first getInstance call and reused after that, so later calls ignore their
     * context argument.
     */
    static PrefsManager instance;

    public static String passcodeKey = "key_passcode";
    public static String newDataKey = "key_new_data";
    public static String fakePasscodeKey = "key_fake_passcode";
    public static String emailKey = "key_email";
    public static String questionKey = "key_quetion";
    public static String answerKey = "key_answer";
    public static String signupDoneKey = "key_signup_done";
    public static String slideShowIntervalKey = "key_slide_show_interval";
    public static String videoPlayerKey = "key_video_player";
    public static String audioPlayerKey = "key_audio_player";
    public static String fingerLockKey = "key_finger_lock";
    public static String firstTimeFolderKey = "key_first_time_folder_create";
    public static String firstTimeInfoKey = "key_first_time_info_dialog";
    public static String pwdKey = "key_pwd";
    public static String neverAskAgainKey = "key_never_ask_again";
    public static String counterLikeUsKey = "key_counter_for_like_us";
    public static String torchSoundKey = "key_torch_sound";
    public static String blinkingDurationKey = "key_blinking_duration";

    private SharedPreferences preferences;

    /**
     * Public, so another preferences file or mode can be opened directly, apart from the shared
     * instance.
     */
    public PrefsManager(Context context, String prefs_name, int mode) {

        preferences = context.getSharedPreferences(prefs_name, mode);
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context, "audioManager", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {

        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {

        // Returns defValue when the key has never been stored.
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {

        return preferences.getBoolean(key, defValue);
    }

    public int putInt(String key, int value) {

        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        // commit writes to disk before returning and blocks the calling thread; its success result
        // is discarded.
        edit.commit();
        return 0;
    }

    public int putString(String key, String value) {

        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
        return 0;
    }

    public int putBoolean(String key, boolean value) {

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();

        return 0;
    }
}
