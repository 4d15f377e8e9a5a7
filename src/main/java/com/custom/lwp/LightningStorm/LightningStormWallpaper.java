/*
 * Runs a live wallpaper whose StormEngine draws one of 300 drawables per tick, scaled to a
 * percentage of the surface width and centred on black. The engine reads its frame rate and size
 * from shared preferences. When a value is unset, it falls back to the android:defaultValue
 * entries in xml/settings.xml, and it re-reads them on every change. Each draw is a Runnable on a
 * main-looper Handler that cancels any pending draw and posts the next. So at most one draw is
 * queued, and the chain ends once the engine is hidden, loses its surface or is destroyed.
 */
package com.custom.lwp.LightningStorm;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The live wallpaper: plays the storm's frames n01..n300 in a loop. */
public class LightningStormWallpaper extends WallpaperService {

    /** The shared preferences that the settings screen writes and the engine reads. */
    public static final String SHARED_PREFS_NAME = "lightning_storm_settings";

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int FRAMES = 300;

    @Override
    public Engine onCreateEngine() {
        return new StormEngine();
    }

    /** The android:defaultValue that xml/settings.xml gives the preference of this key. */
    private String defaultValue(String key) {
        // Re-parses the XML on every call and returns the first start tag of any element name
        // whose android:key matches.
        try (XmlResourceParser xml = getResources().getXml(R.xml.settings)) {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && key.equals(xml.getAttributeValue(ANDROID_NS, "key"))) {
                    return xml.getAttributeValue(ANDROID_NS, "defaultValue");
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
        // Reached when no tag carries the key; since StormEngine calls this from its field
        // initialisers, such a key stops the engine from being created.
        throw new IllegalStateException("no preference " + key + " in xml/settings.xml");
    }

    class StormEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawNext = this::drawFrame;
        private final String defaultFps = defaultValue("fps");
        private final String defaultSize = defaultValue("size");
        private SharedPreferences prefs;
        private SurfaceHolder holder;
        private int width;
        private int height;
        private boolean visible;
        private int frame;
        private long delay;
        private int size;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            readPreferences();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawNext);
            // Without this, a later settings change would repost draws for this destroyed engine,
            // whose visible flag and holder may still allow drawing.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            readPreferences();
            // The new delay counts from the change: at 10 fps, a change to 4 fps made 50 ms after
            // a draw reposts it for 300 ms rather than 100 ms.
            if (visible && holder != null) {
                handler.removeCallbacks(drawNext);
                handler.postDelayed(drawNext, delay);
            }
        }

        private void readPreferences() {
            int fps;
            try {
                // An unparsable string, such as an empty one, becomes 0 here and so takes the
                // default below.
                fps = Integer.parseInt(prefs.getString("fps", defaultFps));
            } catch (NumberFormatException e) {
                fps = 0;
            }
            // Integer milliseconds per frame: 10 fps gives 100 ms and 4 fps gives 250 ms; a
            // non-positive rate uses the XML default instead.
            delay = 1000 / (fps > 0 ? fps : Integer.parseInt(defaultFps));
            size = Integer.parseInt(prefs.getString("size", defaultSize));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Starts the chain when shown. When hidden, it stops the chain, since drawFrame first
            // cancels the pending draw and then returns.
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            holder = surfaceHolder;
            this.width = width;
            this.height = height;
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            holder = null;
            handler.removeCallbacks(drawNext);
        }

        /** Draws the current frame, centred on black, and schedules the next one while visible. */
        private void drawFrame() {
            // Cancelling first keeps a single chain of draws even when this is called directly
            // while a draw is pending.
            handler.removeCallbacks(drawNext);
            if (!visible || holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    // Frame ids are n01's id plus the counter, which presumes the 300 drawables'
                    // ids follow n01 consecutively in play order; each frame is decoded afresh.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n01 + frame);
                    float w = width * size / 100f;
                    // Height keeps the bitmap's aspect: on a 1000x2000 surface at size 50, w is
                    // 500, and a bitmap three-quarters as tall as wide gives h 375, left 250 and
                    // top 812.5.
                    float h = w * bitmap.getHeight() / bitmap.getWidth();
                    float left = (width - w) / 2;
                    float top = (height - h) / 2;
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), null);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // The counter advances and the next draw is posted even when no canvas could be
            // locked; counter 299, which is n300, wraps to 0.
            frame = (frame + 1) % FRAMES;
            handler.postDelayed(drawNext, delay);
        }
    }
}
