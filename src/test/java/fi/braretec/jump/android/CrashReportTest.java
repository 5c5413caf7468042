/*
 * Sends a handled exception through ACRA, with JumpApplication as the Robolectric application, to
 * a local MonitorServer and checks the fields of the crash it receives: the game, os and platform
 * names and a data text holding the device model and the exception message.
 */
package fi.braretec.jump.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.IOException;
import java.util.Map;

import org.acra.ACRA;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.MonitorServer;

/** A crash goes through ACRA (JumpApplication) to CrashReportSender and BugReporter, to the monitor server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JumpApplication.class, instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class CrashReportTest {

	private static MonitorServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port; url() then carries the chosen one.
		server = new MonitorServer(0).start();
		// The sender is expected to read the server address from this property.
		System.setProperty("monitor.url", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void crashReportIsBuiltFromAcraFieldsAndSent() throws InterruptedException {
		Robolectric.buildActivity(AndroidLauncher.class).setup();
		ACRA.getErrorReporter().handleException(new IllegalStateException("test crash"));
		// Polls every 100 ms for at most ten seconds, ending at the first crash.
		for (int i = 0; i < 100 && server.crashes.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertFalse("no crash report arrived", server.crashes.isEmpty());
		Map<String, String> crash = server.crashes.get(0);
		assertEquals("jump", crash.get("game"));
		assertEquals("android", crash.get("os"));
		assertEquals("android", crash.get("platform"));
		String data = crash.get("data");
		assertTrue(data, data.contains("model=\"" + Build.MODEL + "\""));
		assertTrue(data, data.contains("IllegalStateException: test crash"));
	}
}
