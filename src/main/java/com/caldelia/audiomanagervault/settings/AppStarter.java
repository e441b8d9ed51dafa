package com.caldelia.audiomanagervault.settings;

/**
 * Static state shared between AppInfo and SettingsInitializer.
 */
public class AppStarter {
    /**
     * Stays empty until AppInfo(Context) has run.
     */
    public static String description = "";
    public static String code;
}
