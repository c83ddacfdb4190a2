package one;

import android.view.View;

/**
 * The splash screen's share button; it shares as the settings screen's share preference does.
 */
final class SharerClickListener implements View.OnClickListener {

    private Splash splash;

    SharerClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void onClick(View v) {
        // Both screens share the same text through the same chooser.
        ShareClickListener.share(this.splash);
    }
}
