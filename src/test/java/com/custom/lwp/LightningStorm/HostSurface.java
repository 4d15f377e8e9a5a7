/*
 * Stands in for the wallpaper host by handing the engine this Canvas through a proxy
 * SurfaceHolder. drawColor only notes the background; drawBitmap logs the elapsed time, the source
 * resource, the destination rectangle and that background.
 */
package com.custom.lwp.LightningStorm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Plays the host's part for the wallpaper: a surface whose canvas records each frame the engine draws. */
class HostSurface extends Canvas {
    final List<String> drawn = new ArrayList<>();
    /**
     * Every SurfaceHolder call but lockCanvas returns null, so unlockCanvasAndPost does nothing
     * and the surface stays this one canvas.
     */
    final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
            new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? this : null);
    /**
     * Times are logged relative to construction; Robolectric's main-looper clock moves only as the
     * caller idles the looper.
     */
    private final long start = SystemClock.uptimeMillis();
    private String background = "no background";

    /** Sets up the wallpaper service, takes its engine, hands it this surface at the given size and shows it. */
    WallpaperService.Engine show(int width, int height) {
        WallpaperService.Engine engine = Robolectric.setupService(LightningStormWallpaper.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // Visibility comes last, so onVisibilityChanged draws the first frame at 0 ms;
        // onSurfaceChanged finds the engine not yet visible and draws nothing.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Override
    public void drawColor(int color) {
        background = color == Color.BLACK ? "black" : "#" + Integer.toHexString(color);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        String frame = RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(Shadows.shadowOf(bitmap).getCreatedFromResId());
        drawn.add((SystemClock.uptimeMillis() - start) + " ms: " + frame + " at " + dst.toShortString() + " on " + background);
        // Reset so that a frame drawn without a preceding drawColor shows as having no background.
        background = "no background";
    }
}
