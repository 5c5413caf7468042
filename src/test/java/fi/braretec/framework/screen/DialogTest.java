/*
 * Drives a Dialog as the child of a HostScreen on the test window's GL thread, with one white 40
 * by 20 texture registered under both button names the dialog is built with. Each push passes an
 * id, a tap at a button answers it, and HostScreen records how many answers and screen-level
 * touches arrive, the last answer and its id. Thirty frames at 1/60 s give half a second for the
 * dialog to open or close between steps.
 */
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
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A yes/no dialog pushed on a screen, answered through the screen's input methods, run frame by frame (half a second
 * between steps, longer than the buttons' click timeout).
 */
public class DialogTest {

	static final class HostScreen extends TestScreen {
		int results, touches;
		boolean confirmed;
		int id;

		protected void onDialogResult(boolean result, int id) {
			results++;
			confirmed = result;
			this.id = id;
		}

		protected void onTouchDown(float x, float y, int button, int pointer) {
			touches++;
		}
	}

	@BeforeClass
	public static void openWindow() throws Exception {
		TestScreen.openWindow();
		GdxTestApp.run(() -> {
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

	/**
	 * Down and up at one point with no frame between them.
	 */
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
			TestScreen.frames(screen, 30);
			assertEquals(0, screen.results);
			assertTrue(dialog.isOpen());
			tap(screen, 230, 170);
			// While the dialog is open the tap goes to it, not to the screen's own touch hook.
			assertEquals(0, screen.touches);
			TestScreen.frames(screen, 30);
			assertEquals(1, screen.results);
			assertTrue(screen.confirmed);
			assertEquals(7, screen.id);
			assertFalse(screen.isTransitioning());
			assertNull(screen.getChildScreen());

			// The same Dialog instance is pushed again under a new id, so it must be reusable
			// after closing.
			screen.pushScreen("", 9, dialog);
			TestScreen.frames(screen, 30);
			tap(screen, 570, 170);
			TestScreen.frames(screen, 30);
			assertEquals(2, screen.results);
			assertFalse(screen.confirmed);
			assertEquals(9, screen.id);

			// With the dialog gone, touches reach the screen again.
			tap(screen, 230, 170);
			TestScreen.frames(screen, 30);
			assertEquals(1, screen.touches);
			// No further answer arrives from the closed dialog.
			assertEquals(2, screen.results);
			return null;
		});
	}
}
