/*
 * Settings screen backed by the LiveWallpaperPrefs file that WallpaperEngine also reads. onCreate
 * loads the preference XML, wires the share button and adds one link per promo label. Any
 * preference change reloads every animation and tint field into Wallpaper's static state, which
 * drawFrame reads on each frame. The listener is registered in onCreate and removed in onDestroy.
 */
package one;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Toast;

import immersive.tornado2015.R;

public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Called by UrlClickListener. Any exception from startActivity, such as no app handling the
     * URI, becomes a toast instead of a crash.
     */
    final void openUrl(String url) {
        Intent linkHandler = new Intent("android.intent.action.VIEW");
        linkHandler.setData(Uri.parse(url));
        try {
            startActivity(linkHandler);
        } catch (Exception e) {
            showErrorToast(url);
        }
    }

    private void showErrorToast(String url) {
        Toast.makeText(this, url + "\n\nThe URL format is not valid. Make sure it is prefixed with: http://", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before registering the listener and loading the XML, so that both use the file
        // WallpaperEngine opens.
        getPreferenceManager().setSharedPreferencesName("LiveWallpaperPrefs");
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        addPreferencesFromResource(R.xml.one_lwp_settings);
        Preference shareButton = findPreference("share");
        Preference promoPreference = null;

        shareButton.setOnPreferenceClickListener(new ShareClickListener(this));

        String[] promotionLabels = getResources().getStringArray(R.array.promoLabels);
        String[] promotionUrls = getResources().getStringArray(R.array.promoUrls);
        PreferenceCategory mCategory = (PreferenceCategory) findPreference("two_preference_category");
        mCategory.setTitle("Socialize");
        getPreferenceScreen().addPreference(mCategory);
        if (promotionLabels.length > 0) {
            for (int i = 0; i < promotionLabels.length; i++) {
                promoPreference = new Preference(this);
                promoPreference.setKey("promoLink" + i);
                promoPreference.setTitle(promotionLabels[i]);
                // URLs are matched to labels by position, so promoUrls needs at least as many
                // entries as promoLabels, in the same order.
                promoPreference.setOnPreferenceClickListener(new UrlClickListener(this, promotionUrls[i]));
                mCategory.addPreference(promoPreference);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // The values are stored as strings and parsed to byte, so a non-numeric value or one
        // outside -128..127 throws NumberFormatException.
        Wallpaper.frameDelay = Byte.parseByte(sharedPref.getString("frames", "30"));
        Wallpaper.animationMode = Byte.parseByte(sharedPref.getString("code", "1"));
        Wallpaper.forward = sharedPref.getBoolean("forward", true);
        // Mode 2 plays from the bitmap cache: it restarts at the first frame in the play direction
        // (0 forward, 18 backward) and sets bitmapPending so drawFrame rebuilds the cache with the
        // new tint.
        if (Wallpaper.animationMode == 2) {
            if (Wallpaper.forward) {
                Wallpaper.frameIndex = 0;
            } else {
                Wallpaper.frameIndex = 18;
            }
            Wallpaper.bitmapPending = true;
        }
        if (sharedPref.getBoolean("enable", false)) {
            // On API 11 and up the tint is applied with OVERLAY, as on WallpaperEngine's startup
            // path.
            if (Wallpaper.isHoneycomb) {
                Wallpaper.paint.setColorFilter(new PorterDuffColorFilter(sharedPref.getInt("fc", Color.RED), PorterDuff.Mode.OVERLAY));
            } else {
                Wallpaper.paint.setColorFilter(new PorterDuffColorFilter(sharedPref.getInt("fc", Color.RED), PorterDuff.Mode.MULTIPLY));
            }
        } else {
            Wallpaper.paint.setColorFilter(null);
        }
        // drawRect is only recomputed in onSurfaceChanged, so fit takes effect at the next surface
        // change.
        Wallpaper.fitToScreen = sharedPref.getBoolean("fit", false);
    }
}
