/*
 * Robolectric tests for the wallpaper's settings activity, which is opened by the class name the
 * picker would read from the service's meta-data. Each test seeds or reads the shared preferences
 * file and then drives preferences in one of two ways: by setting values directly or by tapping
 * their rows through the screen's root adapter. The tests check four things: changes reach
 * Wallpaper's static fields at once, the colour dialog stores its pick only on OK, the promo link
 * rows open a link or toast, and the share row starts a chooser.
 */
package one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings activity that the wallpaper's meta-data names, as the picker does. */
    private static LiveWallpaperSettings open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // The WallpaperInfo is built from the first service in this package that matches the
        // wallpaper interface, so the settings class name comes from the manifest meta-data as the
        // picker sees it. get(0) throws if no such service is declared.
        WallpaperInfo info = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
        assertEquals("one.LiveWallpaperSettings", info.getSettingsActivity());
        // setup() runs create, start and resume, so the preference screen exists before any
        // lookup.
        return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the tests seed and read this file, so it has to be the one the
        // settings screen writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LiveWallpaperPrefs", 0);
    }

    /** Taps the preference with this key in the settings list. */
    private static void click(LiveWallpaperSettings settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The identity check finds the preference's position in the flattened adapter, because
            // onItemClick takes a position rather than a preference.
            if (settings.findPreference(key) == items.getItem(i)) {
                screen.onItemClick(null, null, i, 0);
                // Idling the main looper runs whatever the click posted, such as a dialog or
                // toast, before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void eachChangeReachesTheRunningWallpaperAtOnce() throws Exception {
        // The colour is stored before opening so the later tint step has a colour to apply.
        prefs().edit().putInt("fc", Color.BLUE).commit();
        LiveWallpaperSettings settings = open();
        ((ListPreference) settings.findPreference("frames")).setValue("60");
        // Each setter goes through the preference's change handling, so the assertion right after
        // it shows the wallpaper field already updated with no restart.
        assertEquals(60, Wallpaper.frameDelay);
        ((CheckBoxPreference) settings.findPreference("forward")).setChecked(false);
        assertFalse(Wallpaper.forward);
        ((CheckBoxPreference) settings.findPreference("enable")).setChecked(true);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.OVERLAY), Wallpaper.paint.getColorFilter());
        ((CheckBoxPreference) settings.findPreference("fit")).setChecked(true);
        assertTrue(Wallpaper.fitToScreen);
        // Known values here let the mode change be seen moving the index and raising the pending
        // flag.
        Wallpaper.frameIndex = 5;
        Wallpaper.bitmapPending = false;
        ((ListPreference) settings.findPreference("code")).setValue("2");
        assertEquals(2, Wallpaper.animationMode);
        // Mode 2 puts the frame index at 18 and sets bitmapPending.
        assertEquals(18, Wallpaper.frameIndex);
        assertTrue(Wallpaper.bitmapPending);
        ((CheckBoxPreference) settings.findPreference("enable")).setChecked(false);
        // Unchecking enable returns the paint's filter to null instead of keeping the last tint.
        assertEquals(null, Wallpaper.paint.getColorFilter());
    }

    @Test
    public void colourPickerShowsTheStoredColourAndStoresThePickOnlyOnOk() throws Exception {
        prefs().edit().putInt("fc", Color.BLUE).commit();
        LiveWallpaperSettings settings = open();
        click(settings, "fc");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The lookup relies on the wheel having id 1 inside the dialog.
        ColorWheel wheel = dialog.findViewById(1);
        assertEquals(Color.BLUE, wheel.getColor());

        int cx = wheel.getWidth() / 2;
        int cy = wheel.getHeight() / 2;
        // The wheel's geometry is read from private fields by reflection, so the touch points fall
        // on the disc and on the arc whatever size the wheel was laid out at.
        int radius = ReflectionHelpers.getField(wheel, "wheelRadius");
        int arc = (ReflectionHelpers.<Integer>getField(wheel, "arcInnerRadius") + ReflectionHelpers.<Integer>getField(wheel, "arcOuterRadius")) / 2;
        // Below the centre, half way out, is hue 270 at half saturation; straight right on the arc
        // is half value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy + radius / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx + arc, cy, 0));
        float[] hsv = new float[3];
        Color.colorToHSV(wheel.getColor(), hsv);
        // The tolerances absorb the rounding of touch points to pixels: one degree of hue, 0.02 of
        // saturation and 0.01 of value.
        assertEquals(270, hsv[0], 1);
        assertEquals(0.5, hsv[1], 0.02);
        assertEquals(0.5, hsv[2], 0.01);
        int picked = wheel.getColor();
        // Only OK commits; idling lets its handler run before the stored value is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, prefs().getInt("fc", 0));

        // Reopening shows the wheel now starts from the colour just stored, not the seeded blue.
        click(settings, "fc");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        wheel = dialog.findViewById(1);
        assertEquals(picked, wheel.getColor());
        // A touch at the centre of the disc moves the selection, then Cancel must leave the stored
        // value unchanged.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, prefs().getInt("fc", 0));
    }

    @Test
    public void promoLinkOpensItsUrlOrToastsWhenNothingCan() throws Exception {
        LiveWallpaperSettings settings = open();
        assertEquals("Socialize", settings.findPreference("two_preference_category").getTitle());
        click(settings, "promoLink1");
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/wallpapers", view.getDataString());

        // With checkActivities on, startActivity fails when no activity resolves the intent, which
        // sends the second link down its toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(settings, "promoLink0");
        assertEquals("http://example.com/\n\nThe URL format is not valid. Make sure it is prefixed with: http://", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsTheSendChooser() throws Exception {
        LiveWallpaperSettings settings = open();
        click(settings, "share");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, so the inner action is read from
        // there.
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }
}
