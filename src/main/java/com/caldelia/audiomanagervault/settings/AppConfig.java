package com.caldelia.audiomanagervault.settings;

/**
 * Supplies the parts of AppStarter.code; values starts empty.
 */
public class AppConfig {

    int[] values;
    public String helpText = "help";
    public int id = 123;

    public AppConfig() {
        values = new int[0];
    }
}
