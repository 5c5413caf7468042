package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;
import fi.braretec.shared.Services.CloudAccount;
import fi.braretec.shared.Services.StreamHandler;
import fi.braretec.test.GdxTestApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static fi.braretec.jump.menus.PlayDriver.click;
import static fi.braretec.jump.menus.PlayDriver.field;
import static fi.braretec.jump.menus.PlayDriver.key;
import static fi.braretec.jump.menus.PlayDriver.type;
import static fi.braretec.jump.menus.PlayDriver.waitForChild;
import static fi.braretec.jump.menus.PlayDriver.waitUntil;

import server.MonitorServer;

/**
 * The PC game's cloud account screen, opened from the main menu's Cloud button and driven through its own fields
 * and buttons, registers an account on the server stand-in, logs in again after a wrong password, switches Cloud sync
 * off, uploads the save and downloads it back; the credits' code screen shows what a stand-in's promo code gives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudScreenTest {

	private static MonitorServer server;

	@BeforeClass
	public static void boot() throws Exception {
		// The server runs for the whole class. Its URL is put in the system property before the
		// game is started below.
		server = new MonitorServer(0).start();
		System.setProperty("monitor.url", server.url());
		// a fresh install: no stored login, so the screen opens on the register form
		PlayDriver.start(false);
	}

	@AfterClass
	public static void stop() throws IOException {
		server.stop();
	}

	@Test
	public void registersUploadsAndDownloadsTheSave() throws Exception {
		MainMenuScreen2 menu = PlayDriver.waitFor(MainMenuScreen2.class);
		waitUntil(() -> GdxTestApp.run(() -> menu.getStage().getActors().contains(menu.cloudSaveButton, true)));
		click(GdxTestApp.run(() -> menu.cloudSaveButton));
		CloudAccountScreen cloud = (CloudAccountScreen) waitForChild(CloudAccountScreen.class);
		// The state is read only after the screen's transition has ended.
		waitUntil(() -> GdxTestApp.run(() -> !cloud.transitioning));
		assertEquals(CloudAccountScreen$State.Register, GdxTestApp.run(() -> cloud.state));

		click(GdxTestApp.run(() -> ((fi.braretec.framework.screen.TextField) field(cloud, "emailField")).getPopup()));
		type("pilot@localhost.net");
		// TAB moves to the next field: the email, the password, then the password repeated.
		key(Keys.TAB);
		type("secret1");
		key(Keys.TAB);
		type("secret1");
		click(GdxTestApp.run(() -> (Widget) field(cloud, "okButton")));
		waitUntil(() -> GdxTestApp.run(() -> cloud.state == CloudAccountScreen$State.LoggedIn));

		// log out (asked) and log in again through the login form
		click(GdxTestApp.run(() -> (Widget) field(cloud, "logoutButton")));
		answerYes();
		waitUntil(() -> GdxTestApp.run(() -> cloud.state == CloudAccountScreen$State.LoggedOut && !cloud.transitioning));
		// a wrong password first: the field is left empty, without stars, and the next click into it focuses it
		fi.braretec.framework.screen.TextField password = field(cloud, "passwordField");
		click(GdxTestApp.run(() -> password.getPopup()));
		type("wrong12");
		click(GdxTestApp.run(() -> (Widget) field(cloud, "okButton")));
		waitUntil(() -> GdxTestApp.run(() -> cloud.state == CloudAccountScreen$State.LoggedOut && field(cloud, "bubbleText") != null));
		// After a failed login the password field holds no masked text.
		assertNull("no stars", GdxTestApp.run(() -> (String) field(password, "maskedText")));
		click(GdxTestApp.run(() -> password.getPopup()));
		type("secret1");
		click(GdxTestApp.run(() -> (Widget) field(cloud, "okButton")));
		waitUntil(() -> GdxTestApp.run(() -> cloud.state == CloudAccountScreen$State.LoggedIn));

		// the Cloud sync toggle, switched off, unsubscribes the account
		click(GdxTestApp.run(() -> (Widget) field(cloud.accountPanel, "button")));
		// A null actionFuture means the toggle's request has finished.
		waitUntil(() -> GdxTestApp.run(() -> cloud.actionFuture == null));

		// upload: the upload button asks, the question's yes starts the upload
		GdxTestApp.run(() -> JumpGame.saveGame.totalScore = 1234);
		click(GdxTestApp.run(() -> (Widget) field(cloud, "cloudSaveButton")));
		answerYes();
		waitUntil(() -> GdxTestApp.run(() -> cloud.actionFuture == null && !cloud.transitioning));
		// A separate account logs in directly to check what the server holds, apart from the
		// screen.
		CloudAccount account = new CloudAccount("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(account.login("pilot@localhost.net", () -> "secret1"));
		assertFalse("Cloud sync off", account.isSubscribed());
		assertEquals("the server holds one save", 1, account.listItems().size());
		Bytes held = new Bytes();
		assertTrue(account.downloadFile(1, held));
		assertTrue(new String(held.read, "UTF-8").contains("totalScore=\"1234\""));
		GdxTestApp.run(() -> JumpGame.saveGame.totalScore = 0);

		// download it back
		click(GdxTestApp.run(() -> (Widget) field(cloud, "cloudLoadButton")));
		answerYes();
		waitUntil(() -> GdxTestApp.run(() -> cloud.actionFuture == null && !cloud.transitioning));
		assertEquals("Success", GdxTestApp.run(() -> (String) field(cloud, "hintText")));
		assertEquals("the downloaded save is loaded", 1234, (int) GdxTestApp.run(() -> JumpGame.saveGame.totalScore));
	}

	/** The credits' Kickstarter code screen shows the result of each reward that the stand-in's codes give. */
	@Test
	public void aPromoCodeShowsItsReward() throws Exception {
		server.putPromoCode("goodcode1", "patreon,1");
		server.putPromoCode("levelcode", "unlockLevel,0");
		MainMenuScreen2 menu = PlayDriver.waitFor(MainMenuScreen2.class);
		// levelcode is entered twice; its second use must fail.
		for (String code : new String[] { "goodcode1", "levelcode", "levelcode" }) {
			click(menu, field(menu, "infoButton"));
			CreditsScreen credits = (CreditsScreen) waitForChild(CreditsScreen.class);
			click(credits, field(credits, "kickstarterButton"));
			PromoCodeMenu promo = (PromoCodeMenu) waitForChild(PromoCodeMenu.class);
			// Keys are sent only once the code screen's key handler receives input.
			waitUntil(() -> GdxTestApp.run(() -> !promo.transitioning
					&& com.badlogic.gdx.Gdx.input.getInputProcessor() instanceof KeyInputHandler));
			keys(code);
			key(Keys.ENTER);
			waitUntil(() -> GdxTestApp.run(() -> !"checking...".equals(field(promo, "statusText"))));
			String shown = GdxTestApp.run(() -> (String) field(promo, "statusText"));
			if (code.equals("goodcode1")) {
				assertEquals("Patreon ship unlocked!", shown);
				assertEquals(1, (int) GdxTestApp.run(() -> JumpGame.saveGame.patreon));
			} else if ("Skip to level".equals(shown)) {
				keys("5");
				key(Keys.ENTER);
				assertEquals("Level set to 5", GdxTestApp.run(() -> (String) field(promo, "statusText")));
			} else {
				assertEquals("used once", "code failed", shown);
			}
			// Escape closes the code screen, and the credits' yes closes the credits, so each
			// round starts again from the main menu.
			key(Keys.ESCAPE);
			waitUntil(() -> GdxTestApp.run(() -> credits.childScreen == null && !credits.transitioning));
			click(credits.yesButton);
			waitUntil(() -> GdxTestApp.run(() -> menu.childScreen == null && !menu.transitioning));
		}
	}

	/** The code screen reads the keys by their names as they are released. */
	private static void keys(String text) throws Exception {
		for (char c : text.toCharArray())
			key(Keys.valueOf(String.valueOf(c).toUpperCase()));
	}

	/**
	 * This handler is used only for downloads, so writeStream does nothing.
	 */
	private static final class Bytes implements StreamHandler {
		byte[] read;

		@Override
		public void writeStream(OutputStream stream) {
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

	/** Presses yes on the question popup the screen pushed. */
	private static void answerYes() throws Exception {
		Dialog popup = (Dialog) waitForChild(fi.braretec.jump.hud.DialogPopup.class);
		// Yes is clicked only once it is on the popup's stage.
		waitUntil(() -> GdxTestApp.run(() -> popup.getStage().getActors().contains(popup.yesButton, true)));
		click(GdxTestApp.run(() -> popup.yesButton));
	}
}
