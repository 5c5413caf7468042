package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.BaseScreen;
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.MonitorServer;

/**
 * The PC game's cloud account screen, opened from the main menu's Cloud button and driven through its own fields
 * and buttons, registers an account on the server stand-in, uploads the save and downloads it back.
 */
public class CloudScreenTest {

	private static MonitorServer server;
	/** The game keeps the cloud login in "creds" in its local storage, the working directory. */
	private static final Path creds = Paths.get(System.getProperty("user.dir"), "creds");
	private static final Path kept = Paths.get(System.getProperty("user.dir"), "creds.before-test");

	@BeforeClass
	public static void boot() throws Exception {
		// a fresh install: no stored login, so the screen opens on the register form
		if (Files.exists(creds))
			Files.move(creds, kept, StandardCopyOption.REPLACE_EXISTING);
		server = new MonitorServer(0).start();
		System.setProperty("monitor.url", server.url());
		BootTest.start(false);
	}

	@AfterClass
	public static void stop() throws IOException {
		server.stop();
		Files.deleteIfExists(creds);
		if (Files.exists(kept))
			Files.move(kept, creds);
	}

	@Test
	public void registersUploadsAndDownloadsTheSave() throws Exception {
		MainMenuScreen2 menu = BootTest.waitFor(MainMenuScreen2.class);
		waitUntil(() -> GdxTestApp.run(() -> menu.getStage().getActors().contains(menu.cloudSaveButton, true)));
		click(GdxTestApp.run(() -> menu.cloudSaveButton));
		CloudAccountScreen cloud = (CloudAccountScreen) waitForChild(CloudAccountScreen.class);
		waitUntil(() -> GdxTestApp.run(() -> !cloud.transitioning));
		assertEquals(CloudAccountScreen$State.Register, GdxTestApp.run(() -> cloud.state));

		click(GdxTestApp.run(() -> ((fi.braretec.framework.screen.TextField) field(cloud, "emailField")).getPopup()));
		type("pilot@localhost.net");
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
		click(GdxTestApp.run(() -> ((fi.braretec.framework.screen.TextField) field(cloud, "passwordField")).getPopup()));
		type("secret1");
		click(GdxTestApp.run(() -> (Widget) field(cloud, "okButton")));
		waitUntil(() -> GdxTestApp.run(() -> cloud.state == CloudAccountScreen$State.LoggedIn));

		// upload: the upload button asks, the question's yes starts the upload
		GdxTestApp.run(() -> JumpGame.saveGame.totalScore = 1234);
		click(GdxTestApp.run(() -> (Widget) field(cloud, "cloudSaveButton")));
		answerYes();
		waitUntil(() -> GdxTestApp.run(() -> cloud.actionFuture == null && !cloud.transitioning));
		CloudAccount account = new CloudAccount("YOUR_APP_ID", "YOUR_APP_SECRET");
		assertTrue(account.login("pilot@localhost.net", () -> "secret1"));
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
		waitUntil(() -> GdxTestApp.run(() -> popup.getStage().getActors().contains(popup.yesButton, true)));
		click(GdxTestApp.run(() -> popup.yesButton));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void type(String text) throws Exception {
		for (char c : text.toCharArray())
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyTyped(c));
	}

	private static void key(int code) throws Exception {
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyDown(code));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyUp(code));
	}

	/** Waits until the deepest child of the current state's screen is of the given class. */
	private static BaseScreen waitForChild(Class<?> type) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		BaseScreen screen = null;
		while (System.currentTimeMillis() < end) {
			screen = GdxTestApp.run(() -> {
				BaseScreen s = Game.getInstance().getCurrentState().getScreen();
				while (s.childScreen != null)
					s = s.childScreen;
				return s;
			});
			if (type.isInstance(screen))
				return screen;
			Thread.sleep(200);
		}
		assertTrue("expected " + type.getSimpleName() + ", showing " + screen, false);
		return null;
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	/** Presses and releases the pointer on a widget, in screen coordinates, through the installed input handler. */
	private static void click(Widget widget) throws Exception {
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(widget.getX() - Settings2.fpsLimit));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(widget.getY() - Settings2.cacheSize));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
		Thread.sleep(300);
	}
}
