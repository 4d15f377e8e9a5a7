/*
 * Opens the settings activity and checks the fps and size preferences' titles and size entries. It
 * then changes both through the preference objects and checks that a running engine redraws with
 * them.
 */
package com.custom.lwp.LightningStorm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class LightningStormSettingsTest {

    @Test
    public void theChoicesMadeReachTheRunningWallpaper() {
        LightningStormSettings settings = Robolectric.buildActivity(LightningStormSettings.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LightningStormSettings.class)))
                .setup().get();
        EditTextPreference fps = (EditTextPreference) settings.findPreference("fps");
        ListPreference size = (ListPreference) settings.findPreference("size");
        assertEquals(settings.getString(R.string.preference_fps_title), fps.getTitle());
        assertEquals(settings.getString(R.string.preference_size_title), size.getTitle());
        assertArrayEquals(settings.getResources().getStringArray(R.array.size_names), size.getEntries());

        HostSurface surface = new HostSurface();
        surface.show(1000, 2000);
        // Saving through the preference writes the file the engine watches; the rate change
        // reposts the pending draw for 250 ms after the 0 ms frame.
        fps.setText("4");
        // Re-reads the size and reposts again, still due at 250 ms since no time has passed.
        size.setValue("50");
        LightningStormWallpaperTest.idle(249);
        // By 249 ms only the first frame has appeared, drawn at full width with the XML defaults.
        assertEquals(List.of("0 ms: n01" + LightningStormWallpaperTest.FULL), surface.drawn);
        LightningStormWallpaperTest.idle(1);
        // Checks the frame, rectangle and background of the 250 ms draw, not its time stamp.
        assertTrue(surface.drawn.get(1), surface.drawn.get(1).endsWith(" ms: n02" + LightningStormWallpaperTest.HALF));
    }
}
