/*
 * Drives the engine through HostSurface on a 1000x2000 surface, with settings written straight to
 * the shared preferences file, and compares the logged frames, times and rectangles. The last test
 * checks the service entry from which the system lists the wallpaper.
 */
package com.custom.lwp.LightningStorm;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LightningStormWallpaperTest {
    /**
     * Size 50 gives width 500 and height 375 for frames three-quarters as tall as wide, centred at
     * (1000-500)/2 and (2000-375)/2.
     */
    static final String HALF = " at [250.0,812.5][750.0,1187.5] on black";
    /**
     * Size 100 gives width 1000, height 750 and top (2000-750)/2.
     */
    static final String FULL = " at [0.0,625.0][1000.0,1375.0] on black";
    final HostSurface surface = new HostSurface();

    /**
     * Returns the editor uncommitted; commit writes synchronously and notifies any registered
     * engine.
     */
    static SharedPreferences.Editor settings(String fps, String size) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                LightningStormWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("fps", fps).putString("size", size);
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, MILLISECONDS);
    }

    @Test
    public void drawsTheFramesInOrderAtTheSetPaceCentredAtTheSetSize() {
        // Committed before show, so the engine picks the values up in onCreate.
        settings("10", "50").commit();
        surface.show(1000, 2000);
        idle(200);
        assertEquals(List.of("0 ms: n01" + HALF, "100 ms: n02" + HALF, "200 ms: n03" + HALF), surface.drawn);
    }

    @Test
    public void loopsFromTheLastFrameBackToTheFirst() {
        settings("100", "100").commit();
        surface.show(1000, 2000);
        idle(3000);
        // At 100 fps a frame comes every 10 ms: entry 299 is n300 at 2990 ms, and entry 300 wraps
        // to n01 at 3000 ms.
        assertEquals(List.of("2990 ms: n300" + FULL, "3000 ms: n01" + FULL), surface.drawn.subList(299, 301));
    }

    @Test
    public void drawsOnlyWhileVisibleWithASurfaceAndNotDestroyed() {
        settings("10", "50").commit();
        WallpaperService.Engine engine = surface.show(1000, 2000);
        // Hiding at 0 ms cancels the draw due at 100 ms; showing at 1000 ms draws n02 at once, and
        // n03 follows at 1100 ms.
        engine.onVisibilityChanged(false);
        idle(1000);
        engine.onVisibilityChanged(true);
        idle(100);
        // Without a surface, showing draws nothing for 1000 ms; the new surface at 2100 ms draws
        // n04, and onDestroy then cancels its follow-up.
        engine.onSurfaceDestroyed(surface.holder);
        engine.onVisibilityChanged(true);
        idle(1000);
        engine.onSurfaceChanged(surface.holder, 0, 1000, 2000);
        engine.onDestroy();
        idle(1000);
        assertEquals(List.of("0 ms: n01" + HALF, "1000 ms: n02" + HALF, "1100 ms: n03" + HALF, "2100 ms: n04" + HALF),
                surface.drawn);
    }

    @Test
    public void followsAChangedPreferenceWhileRunning() {
        settings("10", "50").commit();
        surface.show(1000, 2000);
        idle(50);
        // Now 50 ms in, the change reposts the next draw 250 ms later, at 300 ms, at full width.
        settings("4", "100").commit();
        idle(300);
        assertEquals(List.of("0 ms: n01" + HALF, "300 ms: n02" + FULL), surface.drawn);
    }

    @Test
    public void fallsBackToTheDefaultFrameRateForAnEmptyOrNonPositiveOne() {
        // An empty string fails to parse and 0 is not positive, so both fall back to the XML
        // default rate, here a 66 ms step.
        for (String fps : new String[] {"", "0"}) {
            // A fresh surface per case, so its log and clock start at the case's own 0 ms.
            HostSurface surface = new HostSurface();
            settings(fps, "100").commit();
            surface.show(1000, 2000);
            idle(66);
            assertEquals(fps, List.of("0 ms: n01" + FULL, "66 ms: n02" + FULL), surface.drawn);
        }
    }

    @Test
    public void theSystemListsItWithItsDescriptionThumbnailAndSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        WallpaperInfo info = new WallpaperInfo(context, packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
        assertEquals(LightningStormWallpaper.class.getName(), info.getServiceName());
        assertEquals(context.getString(R.string.description), info.loadDescription(packageManager));
        assertEquals(R.drawable.icon, Shadows.shadowOf(info.loadThumbnail(packageManager)).getCreatedFromResId());
        assertEquals(LightningStormSettings.class.getName(), info.getSettingsActivity());
    }
}
