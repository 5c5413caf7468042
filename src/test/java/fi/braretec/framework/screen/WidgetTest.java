package fi.braretec.framework.screen;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A widget on a screen's actor stack, touched through the screen's input methods and run frame by frame; half a second
 * of frames between steps is longer than the widget's click timeout.
 */
public class WidgetTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		TestScreen.openWindow();
	}

	@Test
	public void aPressReleasedInsideClicksOnceAndOneReleasedOutsideDoesNot() throws Exception {
		GdxTestApp.run(() -> {
			// The texture keeps the uploaded pixels, so the pixmap can be disposed right away.
			Pixmap pixmap = new Pixmap(40, 20, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			Texture texture = new Texture(pixmap);
			pixmap.dispose();
			try {
				// 40 wide and 20 high, centred on (100, 100).
				Widget button = new Widget(100, 100, FrameAnimation.fromTexture(texture));
				// An array, so that the lambda can change the count.
				int[] clicks = { 0 };
				button.setClickListener(() -> clicks[0]++);
				TestScreen screen = new TestScreen();
				screen.addActorToStack(button);
				screen.enter();
				TestScreen.frames(screen, 30);

				// Holding the press for 30 frames still gives no click before release.
				screen.touchDown(100, 100, 0, 0);
				TestScreen.frames(screen, 30);
				assertEquals(0, clicks[0]);
				// (118, 92) is inside: 18 is under the half-width of 20 and 8 under the
				// half-height of 10.
				screen.touchUp(118, 92, 0, 0);
				TestScreen.frames(screen, 30);
				assertEquals(1, clicks[0]);

				// Released above the widget, though within its width.
				screen.touchDown(100, 100, 0, 0);
				// 15 above the centre, past the half-height of 10.
				screen.touchUp(100, 115, 0, 0);
				TestScreen.frames(screen, 30);
				assertEquals(1, clicks[0]);

				// Pressed outside, released inside.
				screen.touchDown(125, 100, 0, 0);
				screen.touchUp(100, 100, 0, 0);
				TestScreen.frames(screen, 30);
				assertEquals(1, clicks[0]);
			} finally {
				// Disposed in finally, so the texture is freed even when an assertion fails.
				texture.dispose();
			}
			return null;
		});
	}
}
