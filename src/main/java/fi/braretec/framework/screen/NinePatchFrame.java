/*
 * Draws a resizable frame from one texture region by cutting it into nine patches: four fixed
 * corners, four edge strips stretched along one axis, and a centre stretched along both. rebuild
 * slices the region using the four corner sizes. setFrameSize then sets each patch's centre
 * relative to the frame centre and its scale, so the pieces tile the requested width and height.
 * draw re-slices whenever Game.resumeCount changes or the frame is dirty, then draws every patch
 * at the frame's integer offset.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.library.TextureAsset;

public final class NinePatchFrame {
	private final Patch[] patches;
	private final int cornerLeft;
	private final int cornerTop;
	private final int cornerBottom;
	private final int cornerRight;
	private int offsetX;
	private int offsetY;
	private float frameWidth;
	private float frameHeight;
	final TextureAsset library;
	private boolean dirty;
	private int lastScale;

	public NinePatchFrame(final TextureAsset atlas, final int cL, final int cT, final int cB, final int cR) {
		cornerLeft = cL;
		cornerTop = cT;
		cornerRight = cR;
		cornerBottom = cB;
		library = atlas;
		patches = new Patch[9];
		this.rebuild();
	}

	/**
	 * Sum of the widths of the left and right slices cut by rebuild, i.e. the horizontal space
	 * taken by fixed corners; corners of 8 give 16.
	 */
	public final float getRight() {
		return cornerBottom + cornerRight;
	}

	/**
	 * Sum of the heights of the two slices stacked vertically; corners of 8 give 16.
	 */
	public final float getTop() {
		return cornerLeft + cornerTop;
	}

	/**
	 * The copy slices its own nine patches from the same asset, and the offset and size are then
	 * replayed onto it. Its patches start unrotated, so rotations from updatePatches are not
	 * carried over.
	 */
	public final NinePatchFrame copy() {
		NinePatchFrame p = new NinePatchFrame(library, cornerLeft, cornerTop, cornerBottom, cornerRight);
		p.setOffset(offsetX, offsetY);
		p.setFrameSize(frameWidth, frameHeight);
		return p;
	}

	public final void draw(final SpriteBatch batch) {
		// rebuild creates new patches and ends in setFrameSize, so offsets and scales are laid out
		// again and any rotation is dropped.
		if (Game.resumeCount != lastScale || dirty) {
			lastScale = Game.resumeCount;
			rebuild();
		}
		for (Patch p : patches) {
			p.draw(batch, offsetX, offsetY);
		}
	}

	private void rebuild() {
		dirty = false;
		// A null region means the asset is not loaded yet, so it is requested and loaded before
		// the region is read.
		if (library.region == null) {
			library.requestLoad();
			library.load();
		}
		TextureRegion region = library.region;

		int regionWidth = region.getRegionWidth();
		int regionHeight = region.getRegionHeight();

		// Slots 0 to 3 are corners, 4 is the centre, 5 and 6 are the strips between corners along
		// x, and 7 and 8 the strips along y; setFrameSize relies on this order. For a 64x64 region
		// with all corners 8, the centre slice is 48x48 at (8,8).
		TextureRegion r = new TextureRegion(region, 0, 0, cornerBottom, cornerLeft);
		patches[0] = new Patch(this, r);

		r = new TextureRegion(region, regionWidth - cornerRight, 0, cornerRight, cornerLeft);
		patches[1] = new Patch(this, r);

		r = new TextureRegion(region, regionWidth - cornerRight, regionHeight - cornerTop, cornerRight, cornerTop);
		patches[2] = new Patch(this, r);

		r = new TextureRegion(region, 0, regionHeight - cornerTop, cornerBottom, cornerTop);
		patches[3] = new Patch(this, r);

		r = new TextureRegion(region, cornerBottom, cornerLeft, regionWidth - cornerRight - cornerBottom, regionHeight
				- cornerTop - cornerLeft);
		patches[4] = new Patch(this, r);

		r = new TextureRegion(region, cornerBottom, 0, regionWidth - cornerRight - cornerBottom, cornerLeft);
		patches[5] = new Patch(this, r);

		r = new TextureRegion(region, cornerBottom, regionHeight - cornerTop, regionWidth - cornerRight - cornerBottom,
				cornerTop);
		patches[6] = new Patch(this, r);

		r = new TextureRegion(region, 0, cornerLeft, cornerBottom, regionHeight - cornerTop - cornerLeft);
		patches[7] = new Patch(this, r);

		r = new TextureRegion(region, regionWidth - cornerRight, cornerLeft, cornerRight, regionHeight - cornerTop
				- cornerLeft);
		patches[8] = new Patch(this, r);

		this.setFrameSize(frameWidth, frameHeight);
	}

	/** rounds odd sizes down to even ones */
	public final void setFrameSize(final int w, final int h) {
		setFrameSize((float) (w % 2 == 1 ? w - 1 : w), (float) (h % 2 == 1 ? h - 1 : h));
	}

	/**
	 * Corners sit half their own size inside each frame corner. Strips and centre are scaled to
	 * cover the frame size minus both fixed corner spans. Example: w=100, corners of 8 and a
	 * 48-wide centre slice give scaleX=(100-16)/48=1.75.
	 */
	public final void setFrameSize(final float w, final float h) {
		frameWidth = w;
		frameHeight = h;

		float hw = w / 2.0f;
		float hh = h / 2.0f;

		patches[0].offsetX = -hw + patches[0].width / 2;
		patches[0].offsetY = hh - patches[0].height / 2;

		patches[1].offsetX = hw - patches[1].width / 2;
		patches[1].offsetY = hh - patches[1].height / 2;

		patches[2].offsetX = hw - patches[2].width / 2;
		patches[2].offsetY = -hh + patches[2].height / 2;

		patches[3].offsetX = -hw + patches[3].width / 2;
		patches[3].offsetY = -hh + patches[3].height / 2;

		// The centre shifts by half the difference between the two corner sizes, which keeps it
		// between unequal corners; with equal corners the shift is zero.
		patches[4].offsetX = cornerBottom / 2.0f - cornerRight / 2.0f;
		patches[4].offsetY = -cornerLeft / 2.0f + cornerTop / 2.0f;
		patches[4].scaleX = (w - cornerRight - cornerBottom) / patches[4].width;
		patches[4].scaleY = (h - cornerLeft - cornerTop) / patches[4].height;

		patches[5].offsetX = cornerBottom / 2.0f - cornerRight / 2.0f;
		patches[5].offsetY = h / 2 - patches[5].height / 2;
		patches[5].scaleX = (w - (cornerRight + cornerBottom)) / (patches[5].width);

		patches[6].offsetX = cornerBottom / 2.0f - cornerRight / 2.0f;
		patches[6].offsetY = -h / 2 + patches[6].height / 2;
		patches[6].scaleX = (w - (cornerRight + cornerBottom)) / (patches[6].width);

		patches[7].offsetX = -hw + patches[7].width / 2;
		patches[7].offsetY = -cornerLeft / 2.0f + cornerTop / 2.0f;
		patches[7].scaleY = (h - (cornerTop + cornerLeft)) / patches[7].height;

		patches[8].offsetX = hw - patches[8].width / 2;
		patches[8].offsetY = -cornerLeft / 2.0f + cornerTop / 2.0f;
		patches[8].scaleY = (h - (cornerTop + cornerLeft)) / patches[8].height;
	}

	public final void setOffset(final int x, final int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public final void setOffsetF(final float x, final float y) {
		setOffset((int) x, (int) y);
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final float getFrameWidth() {
		return frameWidth;
	}

	public final float getFrameHeight() {
		return frameHeight;
	}

	/**
	 * Strict comparisons mean a point exactly on an edge counts as outside.
	 */
	public final boolean containsPoint(final float x, final float y) {
		float dx = Math.abs(offsetX - x);
		float dy = Math.abs(offsetY - y);
		return dx < frameWidth / 2.0f && dy < frameHeight / 2.0f;
	}

	/**
	 * Each rectangle's lower-left corner is derived from its centre and size; frames that only
	 * touch along an edge do not overlap.
	 */
	public final boolean overlaps(final NinePatchFrame other) {
		final float x1 = (this.offsetX - frameWidth * 0.5f);
		final float x2 = (other.offsetX - other.frameWidth * 0.5f);
		final float y1 = (this.offsetY - frameHeight * 0.5f);
		final float y2 = (other.offsetY - other.frameHeight * 0.5f);

		return x1 < x2 + other.frameWidth && x1 + frameWidth > x2 && y1 < y2 + other.frameHeight
				&& y1 + frameHeight > y2;
	}

	public final int patchCount() {
		return patches.length;
	}

	public final Part[] toParts(final float tintAndAlpha) {
		Part[] parts = new Part[patches.length];
		int index = 0;
		for (Patch p : patches) {
			parts[index] = p.toAnimation(tintAndAlpha, offsetX, offsetY);
			index++;
		}
		return parts;
	}

	/**
	 * Each call rotates the current offsets further by rot, but stores rot as each patch's
	 * rotation instead of adding it; a rot of zero does nothing.
	 */
	public final void updatePatches(final float rot) {
		for (Patch p : patches) {
			p.rotate(rot);
		}
	}
}
