package com.caldelia.audiomanagervault.settings;

import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.reminder.MessageHolder;

/**
 * Writes the given text under pwdKey, replacing any earlier value.
 */
public class PasswordSaver {
    MessageHolder holder = new MessageHolder();
    String text = "";

    public void save(PrefsManager prefs, String info) {
        prefs.putString(PrefsManager.pwdKey, info);
    }
}
