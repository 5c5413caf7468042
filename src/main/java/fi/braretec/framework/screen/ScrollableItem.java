/*
 * Routes input to an attached ScrollList when the stored point lies inside it, and to its own
 * ExpandableItem handling otherwise. Each handler returns true only when the list took the event.
 * Scroll events carry no position, so handleScrolled tests the last point stored by handleDragged
 * or handleTouchDown, which starts at (0, 0).
 */
package fi.braretec.framework.screen;

public abstract class ScrollableItem extends ExpandableItem {
	protected ScrollList scrollList;
	private int posX;
	private int posY;

	public final boolean handleScrolled(final int amount) {
		boolean b;
		if (scrollList != null && scrollList.containsPoint(posX, posY)) {
			scrollList.scrolled(amount);
			b = true;
		} else {
			super.scrolled(amount);
			b = false;
		}
		return b;
	}

	public final boolean handleDragged(final float x, final float y, final int pointer) {
		posX = (int) x;
		posY = (int) y;
		boolean b;
		if (scrollList != null && scrollList.containsPoint(posX, posY)) {
			scrollList.touchDragged(x, y, pointer);
			b = true;
		} else {
			super.touchDragged(x, y, pointer);
			b = false;
		}
		return b;
	}

	public final boolean handleTouchDown(final float x, final float y, final int pointer, final int button) {
		posX = (int) x;
		posY = (int) y;
		boolean b;
		if (scrollList != null && scrollList.containsPoint(posX, posY)) {
			scrollList.touchDown(x, y, pointer, button);
			b = true;
		} else {
			super.touchDown(x, y, pointer, button);
			b = false;
		}
		return b;
	}
}
