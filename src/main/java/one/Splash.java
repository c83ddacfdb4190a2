/*
 * Launcher screen with two buttons: one opens the live-wallpaper chooser and closes this screen,
 * the other is handled by SharerClickListener.
 */
package one;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import immersive.tornado2015.R;

public class Splash extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  setContentView(R.layout.splash);
		  
	        Button button = (Button) findViewById(R.id.installWallpaper);
	        Button sharer = (Button) findViewById(R.id.sharer);
	     
	        button.setOnClickListener(new ChooserClickListener(this));
	        sharer.setOnClickListener(new SharerClickListener(this));
	}

}
