package fi.braretec.framework.screen;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/** A widget on a screen's actor stack, touched through the screen's input methods and run frame by frame. */
public class WidgetTest {

	static final class ButtonScreen extends BaseScreen {
		public void render() {
			drawActors();
		}

		protected void update(float deltaTime) {
		}

		protected void onTouchDown(float x, float y, int button, int pointer) {
		}

		protected void onTouchDragged(float x, float y, int pointer) {
		}

		protected void onTouchUp(float x, float y, int button, int pointer) {
		}

		protected void onDialogResult(boolean result, int id) {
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
			return null;
		});
	}

	/** Half a second of frames, longer than the widget's click timeout. */
	private static void frames(BaseScreen screen) {
		for (int i = 0; i < 30; i++) {
			screen.updateScreen(1 / 60f);
			BaseScreen.renderer.begin();
			screen.renderScreen();
			BaseScreen.renderer.batch.end();
		}
	}

	@Test
	public void aPressReleasedInsideClicksOnceAndOneReleasedOutsideDoesNot() throws Exception {
		GdxTestApp.run(() -> {
			Pixmap pixmap = new Pixmap(40, 20, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			Texture texture = new Texture(pixmap);
			pixmap.dispose();
			try {
				// 40 wide and 20 high, centred on (100, 100).
				Widget button = new Widget(100, 100, FrameAnimation.fromTexture(texture));
				int[] clicks = { 0 };
				button.setClickListener(() -> clicks[0]++);
				ButtonScreen screen = new ButtonScreen();
				screen.addActorToStack(button);
				screen.enter();
				frames(screen);

				screen.touchDown(100, 100, 0, 0);
				frames(screen);
				assertEquals(0, clicks[0]);
				screen.touchUp(118, 92, 0, 0);
				frames(screen);
				assertEquals(1, clicks[0]);

				// Released above the widget, though within its width.
				screen.touchDown(100, 100, 0, 0);
				screen.touchUp(100, 115, 0, 0);
				frames(screen);
				assertEquals(1, clicks[0]);

				// Pressed outside, released inside.
				screen.touchDown(125, 100, 0, 0);
				screen.touchUp(100, 100, 0, 0);
				frames(screen);
				assertEquals(1, clicks[0]);
			} finally {
				texture.dispose();
			}
			return null;
		});
	}
}
