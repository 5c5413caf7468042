package fi.braretec.framework.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/** A vertical list on a screen, dragged through the screen's input methods and run frame by frame. */
public class ScrollListTest {

	static final class Row extends ExpandableItem {
		protected void drawCollapsed(SpriteBatch batch) {
		}

		protected void layoutContent() {
		}
	}

	/** Forwards input, frames and drawing to its list, as the game's list screens do. */
	static final class ListScreen extends TestScreen {
		/**
		 * Both rectangles are 200 × 300 at the origin.
		 */
		final ScrollList list = new ScrollList(new Rectangle(0, 0, 200, 300), new Rectangle(0, 0, 200, 300),
				ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);

		protected void onTouchDown(float x, float y, int button, int pointer) {
			// ScrollList takes the pointer before the button, the reverse of the hook.
			list.touchDown(x, y, pointer, button);
		}

		protected void onTouchDragged(float x, float y, int pointer) {
			list.touchDragged(x, y, pointer);
		}

		protected void onTouchUp(float x, float y, int button, int pointer) {
			list.touchUp(x, y, pointer, button);
		}

		protected void update(float deltaTime) {
			list.update(deltaTime);
		}

		public void render() {
			list.draw(renderer.batch);
		}
	}

	@BeforeClass
	public static void openWindow() throws Exception {
		TestScreen.openWindow();
	}

	/** Swipes a finger from fromY to toY in ten moves, one frame each, and lets go. */
	private static void swipe(BaseScreen screen, float fromY, float toY) {
		screen.touchDown(100, fromY, 0, 0);
		TestScreen.frames(screen, 1);
		for (int i = 1; i <= 10; i++) {
			// From 20 to 280 this moves 26 units per frame.
			screen.touchDragged(100, fromY + (toY - fromY) * i / 10, 0);
			TestScreen.frames(screen, 1);
		}
		screen.touchUp(100, toY, 0, 0);
	}

	@Test
	public void aListFlungPastEitherEndSnapsBackToThatEnd() throws Exception {
		GdxTestApp.run(() -> {
			ListScreen screen = new ListScreen();
			ScrollList list = screen.list;
			list.setPadding(0, 10);
			list.setSpacing(180, 50);
			Row first = new Row(), last = new Row();
			list.addItem(first);
			for (int i = 0; i < 8; i++)
				list.addItem(new Row());
			list.addItem(last);
			screen.enter();
			TestScreen.frames(screen, 2);
			float restY = first.getBounds().position.y;
			// At rest the first row fits inside the 300-high list and the last row is below its
			// bottom, so there is content to scroll.
			assertTrue(restY + 50 <= 300);
			assertTrue(last.getBounds().position.y < 0);

			// Flung upward well past the end: it rests scrolled by exactly its maximum (the extent the
			// scroll bar uses), with the last row inside the list and the first scrolled away.
			for (int i = 0; i < 4; i++) {
				// Four swipes of 260 units each, with 20 frames between them, fling the list far
				// past its end.
				swipe(screen, 20, 280);
				TestScreen.frames(screen, 20);
			}
			// 300 frames (5 s) let the fling and the snap-back settle before positions are read.
			TestScreen.frames(screen, 300);
			// The first row's offset from rest equals the layout index.
			assertEquals(list.getLayout().index, first.getBounds().position.y - restY, 0.01f);
			Rectangle lastBounds = last.getBounds();
			assertTrue(lastBounds.toString(), lastBounds.position.y >= 0 && lastBounds.position.y + 50 <= 300);
			assertTrue(first.getBounds().position.y > 300);

			// Flung downward well past the start: the first row is back where it began.
			for (int i = 0; i < 4; i++) {
				swipe(screen, 280, 20);
				TestScreen.frames(screen, 20);
			}
			TestScreen.frames(screen, 300);
			// Back at the resting position, within 0.01.
			assertEquals(restY, first.getBounds().position.y, 0.01f);
			assertTrue(last.getBounds().position.y < 0);
			return null;
		});
	}
}
