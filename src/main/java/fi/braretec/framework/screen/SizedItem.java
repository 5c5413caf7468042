/*
 * Widget whose bounds come from a stored minimum size plus padding, centred on a base point, with
 * an optional NinePatchFrame kept at the same centre and size. resize records the size, resizes
 * the frame and rebuilds the bounds. setPosition2 moves the base point and the frame together.
 */
package fi.braretec.framework.screen;

import fi.braretec.framework.Game;
import fi.braretec.framework.collision.Rectangle;

public abstract class SizedItem extends Widget {
	protected final NinePatchFrame frame;
	protected float minHeight;
	protected float minWidth;
	protected int paddingX = 0;
	protected int paddingY = 0;
	protected float baseX;
	protected float baseY;

	public SizedItem(final float x, final float y, final NinePatchFrame frame) {
		super(x, y, null);
		baseX = x;
		baseY = y;
		this.frame = frame;
		if (this.frame != null) {
			this.frame.setOffset((int) x, (int) y);
		}
	}

	@Override
	protected final void updateBounds() {
		// Bounds are built only once. If neither dimension was set above 1, both default to 50; if
		// only one was set, the other keeps its value.
		if (bounds == null) {
			if (minWidth <= 1 && minHeight <= 1) {
				minWidth = 50f;
				minHeight = 50f;
			}
			this.resize(minWidth, minHeight);
		}
	}

	@Override
	public final void loadAnimation() {
		if (!loaded) {
			if (!"null".equals(name)) {
				animation = Game.audio.getAnimation(name, true);
			}
			// loaded is set before updateBounds, so later calls skip both loading and bounds
			// setup.
			loaded = true;
			this.updateBounds();
		}
	}

	@Override
	public final void unload() {
		super.unload();
	}

	@Override
	public final void setPosition2(final float x, final float y) {
		super.setPosition2(x, y);
		baseX = x;
		baseY = y;
		// A null frame is skipped, as the constructor accepts null.
		if (frame != null) {
			frame.setOffset((int) x, (int) y);
		}
	}

	public final void resize(final float width, final float height) {
		minWidth = width;
		minHeight = height;
		if (frame != null) {
			frame.setFrameSize((int) width, (int) height);
		}
		// Example: baseX 200, width 100 and paddingX 4 give a left edge at 148 and a width of 104.
		// The padding halves use integer division.
		bounds = new Rectangle(baseX - width / 2.0f - paddingX / 2, baseY - height / 2.0f - paddingY / 2, width
				+ paddingX, height + paddingY);
		this.setPosition2(position.x, position.y);
	}
}
