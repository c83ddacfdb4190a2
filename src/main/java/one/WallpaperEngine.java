/*
 * Draws the animated wallpaper one frame at a time on the engine's surface. On first use the
 * constructor loads the saved settings into Wallpaper's statics. onSurfaceChanged sets the target
 * rectangle and starts the loop. Each drawFrame draws the current frame, steps frameIndex and
 * reposts FrameRunnable after frameDelay ms. Hiding the wallpaper or destroying the surface
 * removes the pending post, which stops the loop until the next draw.
 */
package one;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import immersive.tornado2015.R;

final class WallpaperEngine extends WallpaperService.Engine {
    private Resources resources;
    private SurfaceHolder surfaceHolder;
    private Wallpaper wallpaper;
    private final Runnable r = new FrameRunnable(this);

    WallpaperEngine(Wallpaper wallpaper) {
        // Engine is an inner class of WallpaperService, so its superclass is bound to this service
        // instance explicitly.
        wallpaper.super();
        this.wallpaper = wallpaper;
        this.resources = wallpaper.getResources();
        this.surfaceHolder = getSurfaceHolder();
        // Settings load only while cache slot 0 is empty; once mode 2 has cached frame 0, new
        // engines keep the statics as they are.
        if (wallpaper.frameBitmaps[0] == null) {
            SharedPreferences prefs = wallpaper.getSharedPreferences("LiveWallpaperPrefs", Context.MODE_PRIVATE);
            Wallpaper.frameDelay = Byte.parseByte(prefs.getString("frames", "30"));
            Wallpaper.animationMode = Byte.parseByte(prefs.getString("code", "1"));
            Wallpaper.forward = prefs.getBoolean("forward", true);
            if (Wallpaper.animationMode == 2) {
                if (Wallpaper.forward) {
                    Wallpaper.frameIndex = 0;
                } else {
                    Wallpaper.frameIndex = 18;
                }
                Wallpaper.bitmapPending = true;
            }
            if (prefs.getBoolean("enable", false)) {
                // Same tint rule and red default as the settings screen.
                Wallpaper.paint.setColorFilter(new PorterDuffColorFilter(prefs.getInt("fc", Color.RED), Wallpaper.isHoneycomb ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.MULTIPLY));
            } else {
                Wallpaper.paint.setColorFilter(null);
            }
            Wallpaper.fitToScreen = prefs.getBoolean("fit", false);
        }
    }

    final void drawFrame() {
        this.wallpaper.canvas = this.surfaceHolder.lockCanvas();
        // With no canvas the frame is skipped, but the next one is still scheduled.
        if (this.wallpaper.canvas != null) {
            this.wallpaper.canvas.drawColor(Color.BLACK);
            if (Wallpaper.animationMode == 2) {
                if (Wallpaper.bitmapPending) {
                    // cache the current frame, at most 360x640
                    int width = (int) Math.min(this.wallpaper.drawRect.width(), this.wallpaper.drawRect.height());
                    // The cached bitmap puts the short side first, capped at 360 x 640; a 1280 x
                    // 720 rectangle gives 360 x 640, the same as a 1080 x 1920 one.
                    if (width >= 360) {
                        width = 360;
                    }
                    int height = (int) Math.max(this.wallpaper.drawRect.width(), this.wallpaper.drawRect.height());
                    if (height >= 640) {
                        height = 640;
                    }
                    // The cached frame already carries the tint, so it is drawn later with a null
                    // paint, and a tint change needs bitmapPending to rebuild it.
                    this.wallpaper.frameBitmaps[Wallpaper.frameIndex] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // frame drawables have consecutive resource ids
                    new Canvas(this.wallpaper.frameBitmaps[Wallpaper.frameIndex]).drawBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.tornado00 + Wallpaper.frameIndex), null, new RectF(0.0f, 0.0f, width, height), Wallpaper.paint);
                    // Caching stops after the last frame in the play direction, so one full pass
                    // from the start index fills all 19 slots.
                    if (Wallpaper.forward) {
                        if (Wallpaper.frameIndex == 18) {
                            Wallpaper.bitmapPending = false;
                        }
                    } else if (Wallpaper.frameIndex == 0) {
                        Wallpaper.bitmapPending = false;
                    }
                }
                this.wallpaper.canvas.drawBitmap(this.wallpaper.frameBitmaps[Wallpaper.frameIndex], null, this.wallpaper.drawRect, null);
            } else {
                // Other modes decode the frame on every draw and tint it as it is drawn.
                this.wallpaper.canvas.drawBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.tornado00 + Wallpaper.frameIndex), null, this.wallpaper.drawRect, Wallpaper.paint);
            }
            // Wraps within 0..18: forward goes from 18 to 0, backward from 0 to 18.
            if (Wallpaper.forward) {
                Wallpaper.frameIndex = (byte) (Wallpaper.frameIndex + 1);
                if (Wallpaper.frameIndex > 18) {
                    Wallpaper.frameIndex = 0;
                }
            } else {
                Wallpaper.frameIndex = (byte) (Wallpaper.frameIndex - 1);
                if (Wallpaper.frameIndex < 0) {
                    Wallpaper.frameIndex = 18;
                }
            }
            this.surfaceHolder.unlockCanvasAndPost(this.wallpaper.canvas);
        }
        // Removing first keeps at most one pending post, even when onSurfaceChanged or
        // onVisibilityChanged calls drawFrame while a post is queued.
        this.wallpaper.handler.removeCallbacks(this.r);
        this.wallpaper.handler.postDelayed(this.r, Wallpaper.frameDelay);
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.wallpaper.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Wallpaper.fitToScreen) {
            // In landscape with fit on, the image is centred at the old drawRect's aspect ratio,
            // scaled to the full height. Before the first drawRect, the same screen in portrait
            // stands in for it.
            if (this.wallpaper.drawRect.isEmpty()) {
                this.wallpaper.drawRect.set(0.0f, 0.0f, height, width);
            }
            // For a 1920 x 1080 surface with an empty drawRect, the portrait height is 1920, so
            // the half-width is 960 * 1080 / 1920 = 540 and the rectangle runs from x 420 to 1500
            // at full height. The result depends on the previous drawRect height.
            this.wallpaper.drawRect.set((width / 2) - ((width / 2) * height) / this.wallpaper.drawRect.height(), 0.0f, (width / 2) + ((width / 2) * height) / this.wallpaper.drawRect.height(), height);
        } else {
            this.wallpaper.drawRect.set(0.0f, 0.0f, width, height);
        }
        drawFrame();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Drawing at once also restarts the loop.
        if (visible) {
            drawFrame();
        } else {
            this.wallpaper.handler.removeCallbacks(this.r);
        }
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // Removing the pending frame stops the loop together with the surface.
        this.wallpaper.handler.removeCallbacks(this.r);
    }
}
