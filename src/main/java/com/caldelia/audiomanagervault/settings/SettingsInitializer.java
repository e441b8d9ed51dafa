package com.caldelia.audiomanagervault.settings;

import android.content.Context;

import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.reminder.AppInfo;

public class SettingsInitializer {
    PrefsManager prefs;

    /**
     * The code is helpText then id, so "help" + 123 gives "help123".
     */
    public void initAppStarter() {
        AppConfig config = new AppConfig();
        AppStarter.code = config.helpText + config.id;
        new AppInfo(prefs);
    }

    /**
     * Copies the current description into prefs under newDataKey.
     */
    public void init(Context context) {
        prefs = PrefsManager.getInstance(context);
        prefs.putString(PrefsManager.newDataKey, AppStarter.description);
    }
}
