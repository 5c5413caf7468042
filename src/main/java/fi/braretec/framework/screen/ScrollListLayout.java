/*
 * Places a ScrollList's items one after another from an origin, in vertical or horizontal mode and
 * following a fill strategy. Only the first item includes the scroll offset and scrollPosition;
 * each later position is derived from the previous item's position plus spacing, so items must be
 * placed in index order. index accumulates the laid-out extent and, with the list's scrollLimit,
 * bounds scrollPosition.y in clampScroll. getItemPosition returns one shared vector that is
 * overwritten on each call.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.framework.collision.Rectangle;

import java.util.Iterator;

public final class ScrollListLayout implements Iterable<LayoutItem> {
	public float x, y;
	private float scrollX, scrollY;
	/**
	 * Float extents are added with compound assignment, so each change is truncated to an int.
	 */
	int index;

	private ScrollList scrollList;

	final Array<LayoutItem> items;
	final FillStrategy fillStrategy;
	final Mode mode;
	private final Vector2 origin;
	float spacingX, spacingY;
	float itemWidth, itemHeight;
	private final Rectangle bounds;

	public ScrollListLayout(Vector2 position, Rectangle bounds_, Mode mode_, FillStrategy fillStrategy_, ScrollList sl) {
		scrollList = sl;
		items = new Array<LayoutItem>(true, 10, LayoutItem.class);
		fillStrategy = fillStrategy_;
		mode = mode_;
		origin = position;
		spacingX = 10;
		spacingY = 10;
		itemWidth = 50;
		itemHeight = 50;
		bounds = bounds_;

	}

	public final void clampScroll() {
		// Keeps scrollPosition.y within [-scrollLimit, index + 2·scrollLimit]. For example, with
		// scrollLimit 20 and index 300 the range is -20 to 340.
		if (scrollPosition.y < -scrollList.scrollLimit)
			scrollPosition.y = -scrollList.scrollLimit;
		float f = (index + scrollList.scrollLimit * 2);
		// A negative index (the FromTop first item subtracts) would give a negative upper bound,
		// so it is floored at 0.
		if (f < 0)
			f = 0;
		if (scrollPosition.y > f) {
			scrollPosition.y = f;
		}
	}

	public final void setScrollOffset(float scX, float scY) {
		scrollX = scX;
		scrollY = scY;
	}

	public final void addItem(LayoutItem item) {
		// Position is taken before add, so previous is the current last item and next is null; the
		// item gets the default size, not its own.
		Vector2 pos = getItemPosition(items.size);
		item.setPosition(pos.x, pos.y);
		item.setSize(itemWidth, itemHeight);
		items.add(item);
	}

	public final void clearItems() {
		items.clear();
	}

	/**
	 * Reused on every call, so callers must copy it before asking for another position.
	 */
	private final Vector2 position = new Vector2();

	final Vector2 getItemPosition(int nextIndex) {
		// previous exists only when 0 < nextIndex <= size; a null previous makes the item the
		// first one, anchored at the origin.
		final LayoutItem previous = items.size > 0 && items.size >= nextIndex && nextIndex > 0
				? items.get(nextIndex - 1)
				: null;
		// next exists only when re-laying out an existing index; it is never present when called
		// from addItem.
		final LayoutItem next = nextIndex >= 0 && nextIndex < items.size ? items.get(nextIndex) : null;

		Rectangle nextHeader = previous != null ? previous.getBounds() : null, nextArea;
		float tmpHeight = itemHeight, tmpWidth = itemWidth;

		// The item at nextIndex uses its own bounds while it is animating or expanded, instead of
		// the item size.
		boolean hasHeader = next != null && (next.isActive() || next.isFocused());
		nextArea = hasHeader ? next.getBounds() : null;

		if (hasHeader) {
			tmpHeight = nextArea.height;
			tmpWidth = nextArea.width;
		}

		if (mode == Mode.Vertical) {
			position.x = origin.x + spacingX + scrollX;

			switch (fillStrategy) {
			case FromBottom:
				// Example: previous at y=100, tmpHeight 50, spacing 10 gives y=160; the current
				// item's height is used, not the previous one's.
				if (nextHeader == null)
					position.y = (origin.y + spacingY + scrollY + scrollPosition.y);
				else
					position.y = nextHeader.position.y + tmpHeight + spacingY;
				break;
			case FromTop:
			default:
				if (nextHeader == null) {
					// First item is top-aligned inside bounds. Example: origin.y 0, bounds height
					// 400, item 50, spacing 10, no scroll: y = 340.
					position.y = (origin.y + bounds.height - tmpHeight - spacingY + scrollY + scrollPosition.y);

					// In the same example index drops by 350; each following item adds spacing
					// plus its height (60).
					index -= (bounds.height - tmpHeight);

				} else {
					// Each following item sits tmpHeight + spacingY below the previous one, for
					// example 340, then 280.
					position.y = nextHeader.position.y - tmpHeight - spacingY;
					index += spacingY + tmpHeight;
				}

				break;
			}

		} else {
			// HorizontalMode

			index += tmpWidth;
			// index grows by the item width for every horizontal strategy before the switch.
			switch (fillStrategy) {
			case FromLeft:
				position.y = origin.y + spacingY + scrollY;

				if (nextHeader == null)
					position.x = (origin.x + spacingX + tmpWidth + scrollX + scrollPosition.x);
				else
					position.x = nextHeader.position.x + tmpWidth + spacingX;

				break;
			case FromRight:
				System.out.println("Scrollist: getNextItemPosition implement me");
				break;
			default:
				break;
			}
		}
		return position;
	}

	/**
	 * scrollPosition is added to the first item's position and clamped by clampScroll.
	 */
	final Vector2 velocity = new Vector2(), scrollPosition = new Vector2(), smoothed = new Vector2(), target = new Vector2();

	@Override
	public final Iterator<LayoutItem> iterator() {
		return new Array.ArrayIterator<LayoutItem>(items);
	}

	/**
	 * Resizes existing items without moving them; positions change only when they are placed
	 * again.
	 */
	public final void setItemSize(float itemWidth_, float itemHeight_) {
		itemWidth = itemWidth_;
		itemHeight = itemHeight_;
		for (LayoutItem it : items) {
			it.setSize(itemWidth, itemHeight);
		}
	}

	/**
	 * Affects only positions computed after this call.
	 */
	public final void setSpacing(float spacingX_, float spacingY_) {
		spacingX = spacingX_;
		spacingY = spacingY_;
	}

	public final LayoutItem itemAt(int i) {
		return items.get(i);
	}

	public final int size() {
		return items.size;
	}

	/**
	 * index keeps accumulating across layouts until it is reset here.
	 */
	public final void resetIndex() {
		index = 0;
	}

	public final LayoutItem lastItem() {
		// Returns null for an empty layout instead of throwing.
		return items.size > 0 ? items.get(items.size - 1) : null;
	}

}
