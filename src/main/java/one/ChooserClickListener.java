/*
 * Opens the system live-wallpaper chooser from the Splash screen, shows a short toast naming the
 * app to pick, then finishes Splash.
 */
package one;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import immersive.tornado2015.R;

final class ChooserClickListener implements View.OnClickListener {

    private Splash splash;

    ChooserClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        this.splash.startActivity(intent);
        Toast.makeText(this.splash.getApplicationContext(), "Select " + this.splash.getString(R.string.appName), Toast.LENGTH_SHORT).show();
        this.splash.finish();
    }
}
