/*
 * Starts a MonitorServer on a free port and publishes its address as the monitor.url system
 * property before any test builds a client. The tests then run the cloud account, promo code,
 * remote config, push and usage metrics clients against that server. One server lives for the
 * whole class, so its stored accounts, codes and lists persist between tests. The account tests
 * therefore register different addresses. Results are checked both through the clients' return
 * values and by reading the server's own fields (pushTokens, pushReceived, usage).
 */
package fi.braretec.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.persistence.BugReporter;
import fi.braretec.shared.Services.CloudAccount;
import fi.braretec.shared.Services.GcmService;
import fi.braretec.shared.Services.PromoCodes;
import fi.braretec.shared.Services.RemoteConfig;
import fi.braretec.shared.Services.StreamHandler;
import fi.braretec.utils.XmlNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.MonitorServer;

/** The online clients against the server stand-in, pointed at it by the monitor.url setting. */
public class MonitorClientTest {

	private static MonitorServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system choose any free port, and url() reports the one actually bound.
		server = new MonitorServer(0).start();
		System.setProperty("monitor.url", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Uploads the fixed written bytes and keeps whatever a download delivers in read, so a round
	 * trip can be compared byte for byte. IOExceptions are rethrown unchecked because these
	 * overrides declare no checked exceptions.
	 */
	private static final class Save implements StreamHandler {
		final byte[] written;
		byte[] read;

		Save(byte[] written) {
			this.written = written;
		}

		@Override
		public void writeStream(OutputStream stream) {
			try {
				stream.write(written);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void readStream(InputStream stream) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				stream.transferTo(out);
				read = out.toByteArray();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void registeredAccountUploadsASaveAndDownloadsItBack() throws IOException {
		CloudAccount account = new CloudAccount("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(account.registerAccount("pilot@localhost", "secret"));
		// Registering an address that is already taken must fail, even with another password.
		assertFalse("the same address twice", account.registerAccount("pilot@localhost", "other"));
		assertTrue(account.login("pilot@localhost", () -> "secret"));

		Save save = new Save("<data><game turn=\"3\"/></data>".getBytes(StandardCharsets.UTF_8));
		assertTrue(account.uploadFile(save, 1, "save", 1));
		assertEquals(1, account.listItems().size());
		assertEquals(save.written.length, account.listItems().get(0).size);
		// The download reaches readStream, which fills save.read.
		assertTrue(account.downloadFile(1, save));
		assertArrayEquals(save.written, save.read);
	}

	@Test
	public void wrongPasswordIsRefused() {
		CloudAccount account = new CloudAccount("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(account.registerAccount("gunner@localhost", "right"));
		assertFalse(account.login("gunner@localhost", () -> "wrong"));
	}

	@Test
	public void promoCodeIsRefusedUnlessTheServerHasIt() {
		PromoCodes codes = new PromoCodes("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertEquals(PromoCodes.Type.NotFound, codes.checkPromoCode("FREE").status);
		// Once the server holds the code, the first check returns its reward, and a second check
		// of the same code reports NotFound.
		server.putPromoCode("SET", "patreon,1");
		assertEquals("patreon", codes.checkPromoCode("SET").reward);
		assertEquals("used once", PromoCodes.Type.NotFound, codes.checkPromoCode("SET").status);
	}

	@Test
	public void remoteSettingsAreReadIntoTheirValues() {
		// Each setting carries a type tag; the config must return bool and int entries as typed
		// values and give null for a key the server lacks.
		server.putSetting("promo", "bool", "true");
		server.putSetting("showOnStartTimes", "int", "3");
		server.putSetting("loginNote", "string", "Hyvää päivää");
		RemoteConfig config = new RemoteConfig("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(config.getBoolean("promo", false));
		assertEquals(3, config.getInt("showOnStartTimes", 0));
		assertEquals("Hyvää päivää", config.getValue("loginNote"));
		assertNull(config.getValue("missing"));
	}

	@Test
	public void pushRegistrationsAndReceiptsAreKept() {
		GcmService gcm = new GcmService("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(gcm.register("device-a"));
		assertTrue(gcm.register("device-b"));
		// Unregistering removes device-a, so only device-b stays in the server's token list.
		gcm.unregister("device-a");
		gcm.acknowledgeMessage("m1");
		assertEquals(java.util.Arrays.asList("device-b"), server.pushTokens);
		assertEquals(java.util.Arrays.asList("m1"), server.pushReceived);
	}

	@Test
	public void usageMetricsReachTheServer() throws IOException {
		XmlNode data = new XmlNode("data");
		data.createChild("general").setAttribute("sessions", 4);
		// The server keeps one usage entry per report, and its "data" field holds the XML as sent,
		// including the sessions attribute.
		BugReporter.sendUsageMetrics("desktop", "jump", "1a", data);
		assertEquals(1, server.usage.size());
		assertTrue(server.usage.get(0).get("data").contains("sessions=\"4\""));
	}
}
