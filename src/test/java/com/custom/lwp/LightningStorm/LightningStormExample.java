/*
 * Drives the engine through HostSurface, lets three simulated seconds of posted draws run, then
 * prints the log one line per frame.
 */
package com.custom.lwp.LightningStorm;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the wallpaper under Robolectric on a 1080x1920 surface and prints each frame it draws, and where. */
@RunWith(RobolectricTestRunner.class)
public class LightningStormExample {

    @Test
    public void run() {
        HostSurface surface = new HostSurface();
        surface.show(1080, 1920);
        // Runs each queued draw at its due time as the clock advances.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        surface.drawn.forEach(System.out::println);
    }
}
