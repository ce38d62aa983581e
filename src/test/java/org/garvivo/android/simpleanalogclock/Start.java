package org.garvivo.android.simpleanalogclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import adserver.AdServer;

/**
 * Starts the app as Android would, with Robolectric as its host and the ad-server stand-in
 * serving stubs/www: launches the manifest's launcher activity of this package, lets the main
 * looper run the screen's work, prints the texts the screen shows and writes target/screen.png.
 * It is not a test; run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = AdServer.start(new File("stubs/www"));
		Context context = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest, so this follows whichever activity has the
		// launcher filter.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TextView textAd = activity.findViewById(R.id.TextAd);
		// The ad text comes from a background fetch. This polls up to 100 times, 100 ms apart, for
		// 10 seconds in all, and stops once text appears.
		for (int i = 0; i < 100 && textAd.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The server is stopped before drawing, which frees its fixed port for the next run.
		server.stop(0);

		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap throws if the decor view's width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	private static void printTexts(View view) {
		// Views that are not shown print nothing.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
