/*
 * Live wallpaper service. Its static fields hold the animation settings and tint paint shared by
 * the settings screen and every engine. Its instance fields hold the draw rectangle, the frame
 * handler and a 19-slot bitmap cache. The static block creates the paint and records whether the
 * device runs Honeycomb or later.
 */
package one;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

public class Wallpaper extends WallpaperService {
    static byte animationMode;
    static boolean bitmapPending;
    static byte frameDelay;
    static byte frameIndex;
    static boolean isHoneycomb;
    static Paint paint;

    static boolean forward;
    static boolean fitToScreen = false;
    RectF drawRect;
    Canvas canvas;
    Handler handler;
    Bitmap[] frameBitmaps;

    static {
        if (paint == null) {
            animationMode = 1;
            paint = new Paint();
            // From Honeycomb on, the tint blends with OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                isHoneycomb = true;
            } else {
                isHoneycomb = false;
            }
        }
    }

    public Wallpaper() {
        if (this.handler == null) {
            this.drawRect = new RectF();
            this.handler = new Handler();
            // One slot per frame, indices 0 to 18, filled as frames are drawn in mode 2.
            this.frameBitmaps = new Bitmap[19];
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }
}
