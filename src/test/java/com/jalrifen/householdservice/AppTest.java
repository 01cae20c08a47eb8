/*
 * Shared setup for the Robolectric test classes. Its one-time step hands the backend URL to
 * AppConfig through the householdservice.server property and records where the data copy lives in
 * householdservice.data. Its helpers read that data file back, edit the app's preferences, and
 * poll until asynchronous work finishes.
 */
package com.jalrifen.householdservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Starts the backend replacement once on a copy of its data, and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startBackend() throws Exception {
		// Startup is skipped once a server is set, so the backend starts only once per JVM even
		// though every subclass runs this method.
		if (System.getProperty("householdservice.server") != null)
			return;
		// Tests write to a temporary copy, so records they add never change the stub file.
		Path data = Files.createTempDirectory("backend").resolve("data.txt");
		Files.copy(Paths.get("stubs/backend/data.txt"), data);
		Files.createDirectories(data.resolveSibling("pictures"));
		for (String picture : new String[] { "org1.png", "c1.png" })
			Files.copy(Paths.get("stubs/backend/pictures", picture), data.resolveSibling("pictures").resolve(picture));
		// The actual port is read back from the server's address and built into the server URL
		// below.
		int port = Backend.start(0, data).getAddress().getPort();
		System.setProperty("householdservice.data", data.toString());
		// Must be set before AppConfig is initialized, because AppConfig reads this property only
		// once.
		System.setProperty("householdservice.server", "http://127.0.0.1:" + port + "/");
	}

	protected static String backendData() throws Exception {
		// Tests search this text for the records that the backend wrote for their requests.
		return new String(Files.readAllBytes(Paths.get(System.getProperty("householdservice.data"))), StandardCharsets.UTF_8);
	}

	protected static SharedPreferences.Editor prefs() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the same file name as AppConfig; callers must commit the returned editor.
		return context.getSharedPreferences("householdservice", Context.MODE_PRIVATE).edit();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			// 1500 tries of 10 ms each give a limit of about 15 seconds.
			assertTrue("timed out", i < 1500);
			Thread.sleep(10);
			// Idling lets main-thread callbacks run, and only then can the condition become true.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
