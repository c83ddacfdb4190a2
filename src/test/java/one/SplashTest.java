/*
 * Robolectric tests for the launcher activity, which is started through the package's launch
 * intent so the manifest entry is exercised too. One test taps the set-wallpaper button and
 * expects three things: the live wallpaper chooser, a toast, and the activity finishing. The other
 * test taps the share button and checks for a chooser that wraps a plain-text send.
 */
package one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import immersive.tornado2015.R;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Starts the activity that the launcher starts for this package. */
    private static Splash launch() {
        // getLaunchIntentForPackage returns null if no launcher activity is declared, so the next
        // line would then fail on a null intent.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("immersive.tornado2015");
        assertEquals("one.Splash", intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    @Test
    public void setWallpaperOpensTheChooserTellsTheNameAndFinishes() {
        Splash splash = launch();
        splash.findViewById(R.id.installWallpaper).performClick();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals("Select Tornado Live Wallpaper", ShadowToast.getTextOfLatestToast());
        // isFinishing confirms finish() was called after the chooser was started.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void shareSendsTheNameAndLinkThroughAChooser() {
        Splash splash = launch();
        splash.findViewById(R.id.sharer).performClick();
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is the app name, a space and the store link with the package name
        // appended, exactly as ShareClickListener.share builds it.
        assertEquals("Tornado Live Wallpaper https://play.google.com/store/apps/details?id=immersive.tornado2015", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
