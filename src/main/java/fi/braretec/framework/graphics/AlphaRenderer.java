/*
 * Renderer whose alpha and tint draws always apply the requested color and then reset the batch to
 * opaque white. The base class instead honors colorLocked and restores the earlier color.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;

public class AlphaRenderer extends BatchRenderer {

	public AlphaRenderer() {
		super();
		// Pooled sort keys are created by SortKeyPool.
		pool = new PooledList<SortKey>(
				false, 200, new SortKeyPool());
	}

	@Override
	public final void drawFrameAlpha(FrameAnimation anim, float stateTime, float alpha, float x, float y, float width, float height, float rotation) {
		batch.setPackedColor(alpha);
		PartGroup.draw(anim.getFrame(stateTime), x, y, width, height, rotation, batch);
		// Resets to white rather than the previous color, so any color set before this call is
		// lost.
		batch.setPackedColor(PartGroup.WHITE_BITS);
	}

	@Override
	public final void drawFrameTinted(FrameAnimation anim, float stateTime, Color tint, float x, float y, float width, float height, float rotation) {
		batch.setColor(tint);
		PartGroup.draw(anim.getFrame(stateTime), x, y, width, height, rotation, batch);
		batch.setPackedColor(PartGroup.WHITE_BITS);
	}
}
