/*
 * Gives tests local servers on ports 8080 and 80 over a freshly copied data folder, plus a wait
 * that pumps Robolectric's main looper.
 */
package com.valrerex.jm.baidu.gpsmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/** Starts the stand-in servers on a fresh copy of their data, and waits for the app's answers. */
public class StandIn {
	public static final Path DIR = Paths.get("target/stand-in");

	public static void start() throws IOException {
		Files.createDirectories(DIR);
		Files.copy(Paths.get("stubs/servers/data/data.txt"), DIR.resolve("data.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("stubs/servers/data/popedom.xml"), DIR.resolve("popedom.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(DIR.resolve("messages.txt"));
		// Ports already bound by an earlier test are skipped, so those servers keep running. They
		// read the folder anew on each request and so see the fresh copy.
		StandInServers.start(DIR, 8080, 80);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last pump and check after the loop, so a reply that lands during the final sleep
		// still counts.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
