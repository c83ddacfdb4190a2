/*
 * Opens one fixed promo URL through LiveWallpaperSettings.openUrl when its preference is clicked.
 */
package one;

import android.preference.Preference;

final class UrlClickListener implements Preference.OnPreferenceClickListener {
    private String url = "";

    private LiveWallpaperSettings settings;

    public UrlClickListener(LiveWallpaperSettings settings, String url) {
        this.settings = settings;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.settings.openUrl(this.url);
        // False reports the click as not consumed.
        return false;
    }
}
