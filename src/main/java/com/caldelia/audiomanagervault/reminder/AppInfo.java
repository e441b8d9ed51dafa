package com.caldelia.audiomanagervault.reminder;

import android.content.Context;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.settings.AppStarter;
import com.caldelia.audiomanagervault.settings.PasswordSaver;

/**
 * Builds AppStarter.description from a Context, or derives a value from prefs and saves it under
 * pwdKey.
 */
public class AppInfo {
    Context context;
    String info = "";
    String summary = "";
    String name = "";
    int count = 0;
    PrefsManager prefs;

    public AppInfo() {

    }

    /**
     * Reads newDataKey plus AppStarter.code, then saves the result under pwdKey.
     */
    public AppInfo(PrefsManager settings) {
        loadPrefs(settings);
        savePasscode();
    }

    public AppInfo(Context context) {
        this.context = context;
        info = getInfo();
        updateDescription();
    }


    /**
     * Needs the Context constructor; context is null with the other constructors.
     */
    public void updateDescription() {
        AppStarter.description = context.getResources().getString(R.string.app_des)
                + info;
    }

    /**
     * Stored value followed by the code, for example description + "help123".
     */
    public void loadPrefs(PrefsManager prefs) {
        String keyData = prefs.getString(PrefsManager.newDataKey, "")
                + AppStarter.code;
        this.prefs = prefs;
        info = keyData;
    }

    public String getInfo() {
        return "info";
    }

    public void savePasscode() {
        new PasswordSaver().save(prefs, info);
    }
}
