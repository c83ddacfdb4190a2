/*
 * Robolectric tests of the wallpaper engine's drawing loop, run with native graphics so drawn
 * pixels can be read back. A proxy SurfaceHolder makes lockCanvas draw into a bitmap and counts
 * every other call, which the tests treat as frame posts. Each step of the animation is made by
 * idling the main looper for the current frame delay. The tests cover the defaults, backward play,
 * cached scaled frames, visibility, fit mode and tint.
 */
package one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    // The shipped frames are 90x160: a light grey column, 24 px wide from x = 4 + 3 * frame, on
    // dark blue.
    private static final int GREY = Color.rgb(230, 230, 230);
    private static final int BLUE = Color.rgb(20, 30, 60);

    private Bitmap screen;
    /**
     * Counts proxy calls other than lockCanvas.
     */
    private int posts;

    @Before
    public void firstFrame() {
        // Wallpaper keeps the frame index in a static field that survives between tests, so each
        // test resets it first.
        Wallpaper.frameIndex = 0;
    }

    /** Binds the service as Android does and gives its engine a surface that draws into screen. */
    private WallpaperEngine start(int width, int height) {
        this.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The cast is needed because onCreateEngine returns the base Engine type.
        WallpaperEngine engine = (WallpaperEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
            if (method.getName().equals("lockCanvas")) {
                return new Canvas(this.screen);
            }
            this.posts++;
            return null;
        });
        // The engine's holder field is replaced by reflection so its drawing lands in screen
        // instead of a real surface.
        ReflectionHelpers.setField(engine, "surfaceHolder", holder);
        // Reporting a surface size triggers the first draw, after which one post is counted and
        // the index has moved on.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        return engine;
    }

    private static void nextFrame() {
        // Idling for exactly frameDelay milliseconds is how these tests step one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Wallpaper.frameDelay));
    }

    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LiveWallpaperPrefs", 0).edit();
    }

    @Test
    public void framesAreDrawnAndAdvanceAfterFrameDelay() {
        start(90, 160);
        // 30 ms is the delay when no frames preference is stored.
        assertEquals(30, Wallpaper.frameDelay);
        assertEquals(1, this.posts);
        // Frame 0's column spans x = 4 to 27, so x = 5 is grey; in frame 1 it spans 7 to 30, so x
        // = 5 turns blue and x = 30 is grey.
        assertEquals(GREY, this.screen.getPixel(5, 80));
        assertEquals(1, Wallpaper.frameIndex);
        nextFrame();
        assertEquals(2, this.posts);
        assertEquals(BLUE, this.screen.getPixel(5, 80));
        assertEquals(GREY, this.screen.getPixel(30, 80));
        assertEquals(2, Wallpaper.frameIndex);
    }

    @Test
    public void backwardWrapsFromFirstToLastFrame() {
        prefs().putBoolean("forward", false).commit();
        start(90, 160);
        // With forward off, drawing frame 0 wraps the index back to 18.
        assertEquals(18, Wallpaper.frameIndex);
        nextFrame();
        // Frame 18's column spans x = 58 to 81, so x = 60 is grey and x = 5 is blue.
        assertEquals(GREY, this.screen.getPixel(60, 80));
        assertEquals(BLUE, this.screen.getPixel(5, 80));
        assertEquals(17, Wallpaper.frameIndex);
    }

    @Test
    public void codeModeTwoCachesEachFrameScaledOnce() {
        prefs().putString("code", "2").commit();
        Wallpaper.frameIndex = 7;
        WallpaperEngine engine = start(400, 700);
        Wallpaper wallpaper = ReflectionHelpers.getField(engine, "wallpaper");
        // The first draw plus these 18 steps make 19 draws.
        for (int i = 1; i < 19; i++) {
            nextFrame();
        }
        assertFalse(Wallpaper.bitmapPending);
        for (Bitmap frame : wallpaper.frameBitmaps) {
            // 360x640 is four times the 90x160 source.
            assertEquals(360, frame.getWidth());
            assertEquals(640, frame.getHeight());
        }
        Bitmap first = wallpaper.frameBitmaps[0];
        nextFrame();
        // assertSame shows the cached bitmap is reused on the next pass rather than rebuilt.
        assertSame(first, wallpaper.frameBitmaps[0]);
        // Source x = 5 scaled by the surface width gives 5 * 400 / 90 = 22, which falls in the
        // grey column.
        assertEquals(GREY, this.screen.getPixel(5 * 400 / 90, 350));
    }

    @Test
    public void hiddenStopsTheLoopAndVisibleRestartsIt() {
        WallpaperEngine engine = start(90, 160);
        engine.onVisibilityChanged(false);
        nextFrame();
        // Steps while hidden post nothing; becoming visible draws at once, and once the surface is
        // destroyed, steps post nothing more.
        assertEquals(1, this.posts);
        engine.onVisibilityChanged(true);
        assertEquals(2, this.posts);
        nextFrame();
        assertEquals(3, this.posts);
        engine.onSurfaceDestroyed(null);
        nextFrame();
        assertEquals(3, this.posts);
    }

    @Test
    public void fitCentresTheFirstLandscapeSurface() {
        prefs().putBoolean("fit", true).commit();
        RuntimeEnvironment.setQualifiers("+land");
        start(160, 90);
        // x = 20 stays black outside the drawn frame while x = 40 is on the grey column, so the
        // frame does not reach the edges.
        assertEquals(Color.BLACK, this.screen.getPixel(20, 45));
        assertEquals(GREY, this.screen.getPixel(40, 45));
    }

    @Test
    public void tintFromThePreferencesReachesThePixels() {
        prefs().putBoolean("enable", true).putInt("fc", Color.GREEN).commit();
        start(90, 160);
        // OVERLAY, as the settings screen applies it on API 11 and up
        assertEquals(Color.rgb(205, 255, 205), this.screen.getPixel(5, 80));
        // Both the grey column and the dark blue background are checked, since overlay moves each
        // towards green differently.
        assertEquals(Color.rgb(0, 60, 0), this.screen.getPixel(60, 80));
    }
}
