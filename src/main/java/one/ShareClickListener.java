/*
 * Sends the app name plus a store link ending in the package name as plain text through the system
 * chooser. Both the settings preference and the splash screen's button reach it through the static
 * share method.
 */
package one;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import immersive.tornado2015.R;

/**
 * Shares the app's name and a link to it, by package name, through the system chooser.
 */
final class ShareClickListener implements Preference.OnPreferenceClickListener {

    private LiveWallpaperSettings settings;

    ShareClickListener(LiveWallpaperSettings settings) {
        this.settings = settings;
    }

    static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.appName) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        share(this.settings);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
