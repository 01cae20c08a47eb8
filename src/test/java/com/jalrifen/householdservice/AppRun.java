/*
 * Resolves the launcher activity from the app's own package manager, builds it through
 * Robolectric's full create, start and resume sequence, and draws its decor view into a bitmap
 * after pending main-thread work has run. Native graphics mode makes the drawn pixels real, so the
 * saved image shows what the screen renders.
 */
package com.jalrifen.householdservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (its host) from its launcher intent and saves a screenshot of
 * the screen it shows to the file named by -Dscreenshot (default main-screen.png). See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the resolved launch intent, so the run follows the manifest
		// and is not tied to a fixed activity.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Runs the messages queued on the main thread so posted layout and startup work finish
		// before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = System.getProperty("screenshot", "main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + screen.getSimpleName() + " saved to " + file);
	}
}
