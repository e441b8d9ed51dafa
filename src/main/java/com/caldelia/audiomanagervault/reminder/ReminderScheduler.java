package com.caldelia.audiomanagervault.reminder;

import android.content.Context;

import com.caldelia.audiomanagervault.settings.SettingsInitializer;

/**
 * Construction runs the whole start-up chain. AppInfo must come before the settings so
 * AppStarter.description is set before init stores it.
 */
public class ReminderScheduler extends BaseInfo {
    Context context;
    boolean enabled;

    public ReminderScheduler(boolean enabled, Context context) {
        this.context = context;
        this.enabled = enabled;

        startAppInfo();
        startSettings();
    }

    public void startAppInfo() {
        new AppInfo(context);
    }

    /**
     * init must run before initAppStarter: it sets the prefs field that initAppStarter hands to
     * AppInfo.
     */
    public void startSettings() {
        SettingsInitializer settings = new SettingsInitializer();
        settings.init(context);
        settings.initAppStarter();

    }
}
