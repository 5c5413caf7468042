package fi.braretec.framework.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/** A yes/no dialog pushed on a screen, answered through the screen's input methods, run frame by frame. */
public class DialogTest {

	static final class HostScreen extends BaseScreen {
		int results, touches;
		boolean confirmed;
		int id;

		protected void onDialogResult(boolean result, int id) {
			results++;
			confirmed = result;
			this.id = id;
		}

		public void render() {
			drawActors();
		}

		protected void update(float deltaTime) {
		}

		protected void onTouchDown(float x, float y, int button, int pointer) {
			touches++;
		}

		protected void onTouchDragged(float x, float y, int pointer) {
		}

		protected void onTouchUp(float x, float y, int button, int pointer) {
		}

		public void onBack() {
		}

		public void hide() {
		}

		protected void onHide() {
		}

		protected void onShow() {
		}
	}

	@BeforeClass
	public static void openWindow() throws Exception {
		GdxTestApp.start();
		GdxTestApp.run(() -> {
			Gui gui = new Gui();
			gui.resize(1280, 720);
			BaseScreen.setGui(gui);
			Pixmap pixmap = new Pixmap(40, 20, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			FrameAnimation button = FrameAnimation.fromTexture(new Texture(pixmap));
			pixmap.dispose();
			Game.audio = new AssetLibrary();
			Game.audio.putAnimation("test-yes", button);
			Game.audio.putAnimation("test-no", button);
			return null;
		});
	}

	/** Half a second of frames, longer than the buttons' click timeout. */
	private static void frames(BaseScreen screen) {
		for (int i = 0; i < 30; i++) {
			screen.updateScreen(1 / 60f);
			BaseScreen.renderer.begin();
			screen.renderScreen();
			BaseScreen.renderer.batch.end();
		}
	}

	private static void tap(BaseScreen screen, float x, float y) {
		screen.touchDown(x, y, 0, 0);
		screen.touchUp(x, y, 0, 0);
	}

	@Test
	public void theAnswerOfAPushedDialogReachesTheScreensResultHookOnce() throws Exception {
		GdxTestApp.run(() -> {
			HostScreen screen = new HostScreen();
			Dialog dialog = new Dialog("test-yes", "test-no", "Quit?");
			screen.enter();

			screen.pushScreen("", 7, dialog);
			frames(screen);
			assertEquals(0, screen.results);
			assertTrue(dialog.isOpen());
			tap(screen, 230, 170);
			assertEquals(0, screen.touches);
			frames(screen);
			assertEquals(1, screen.results);
			assertTrue(screen.confirmed);
			assertEquals(7, screen.id);
			assertFalse(screen.isTransitioning());
			assertNull(screen.getChildScreen());

			screen.pushScreen("", 9, dialog);
			frames(screen);
			tap(screen, 570, 170);
			frames(screen);
			assertEquals(2, screen.results);
			assertFalse(screen.confirmed);
			assertEquals(9, screen.id);

			// With the dialog gone, touches reach the screen again.
			tap(screen, 230, 170);
			frames(screen);
			assertEquals(1, screen.touches);
			assertEquals(2, screen.results);
			return null;
		});
	}
}
