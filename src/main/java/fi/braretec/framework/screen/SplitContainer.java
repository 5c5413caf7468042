/*
 * Holds up to a fixed number of LayoutItem children and divides its area between them along one
 * axis. Input, mouse movement, drawing and setX go to every child in insertion order, after the
 * container's own handling where it has any. setSize and setPosition compute each child's share
 * from the child limit. setPosition also marks ExpandableItem children for layout.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public final class SplitContainer extends ExpandableItem {
	private ExpandableItem.SplitMode split;
	private int count;
	private Array<LayoutItem> children;

	public SplitContainer(final ExpandableItem.SplitMode split, final int items) {
		this.split = split;
		count = items;
		children = new Array<LayoutItem>(true, items * 2);
	}

	@Override
	public final void scrolled(final int amount) {
		for (LayoutItem item : children) {
			item.scrolled(amount);
		}
	}

	@Override
	public final void touchDown(final float x, final float y, final int pointer, final int button) {
		for (LayoutItem item : children) {
			item.touchDown(x, y, pointer, button);
		}
	}

	@Override
	public final void touchDragged(final float x, final float y, final int pointer) {
		for (LayoutItem item : children) {
			item.touchDragged(x, y, pointer);
		}
	}

	@Override
	public final void touchUp(final float x, final float y, final int pointer, final int button) {
		for (LayoutItem item : children) {
			item.touchUp(x, y, pointer, button);
		}
	}

	@Override
	protected final void drawExpanded(final SpriteBatch batch) {
	}

	@Override
	protected final void drawCollapsed(final SpriteBatch batch) {
	}

	@Override
	protected final void layoutContent() {
	}

	@Override
	public final void draw(final SpriteBatch batch) {
		super.draw(batch);
		for (LayoutItem item : children) {
			item.draw(batch);
		}
	}

	@Override
	public final void setX(final float x) {
		super.setX(x);
		for (LayoutItem item : children) {
			item.setX(x);
		}
	}

	@Override
	public final void mouseMoved(final int screenX, final int screenY) {
		super.mouseMoved(screenX, screenY);
		for (LayoutItem item : children) {
			item.mouseMoved(screenX, screenY);
		}
	}

	@Override
	public final void setSize(final float x, final float y) {
		super.setSize(x, y);
		int index = 0;
		// The step divides the width, or the height for a vertical split, by the child limit
		// rather than by the number of children added. Example: horizontal, width 300, limit 3
		// gives a step of 100, so the child at index 2 gets width 200 + x.
		float step = bounds.width / count;
		if (split == ExpandableItem.SplitMode.Vertical) {
			step = bounds.height / count;
		}
		for (LayoutItem item : children) {
			if (split == ExpandableItem.SplitMode.Horizontal) {
				item.setSize(index * step + x, y);
			} else {
				item.setSize(x, (index * step + y));
			}
			index++;
		}
	}

	@Override
	public final void setPosition(final float x, final float y) {
		super.setPosition(x, y);
		for (LayoutItem item : children) {
			// A limit of 4 and x=200 places each child of a horizontal split at x 50.
			if (split == ExpandableItem.SplitMode.Horizontal) {
				item.setPosition(x / count, y);
			} else {
				item.setPosition(x, y / count);
			}
			if (item instanceof ExpandableItem) {
				ExpandableItem i = (ExpandableItem) item;
				i.layoutDirty = true;
				i.sizeChanged = true;
			}
		}
	}

	public final boolean addChild(final LayoutItem item) {
		// Children beyond the limit set in the constructor are refused with false.
		if (children.size < count) {
			children.add(item);
			sizeChanged = true;
			layoutDirty = true;
			return true;
		}
		return false;
	}
}
