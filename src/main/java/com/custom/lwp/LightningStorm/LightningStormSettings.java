/*
 * Inflates the wallpaper's preference screen, so every value the user sets lands where StormEngine
 * reads and watches it.
 */
package com.custom.lwp.LightningStorm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen, stored where the wallpaper reads them. */
public class LightningStormSettings extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Naming the file before inflating the preferences makes each one load and save its value
        // there.
        getPreferenceManager().setSharedPreferencesName(LightningStormWallpaper.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);
    }
}
