/*
 * Draws frame animations and raw vertex arrays through a SpriteBatch using the inherited camera.
 * prepare loads the camera's combined matrix and begins the batch, and flush ends it, so every
 * draw call belongs between the two. Tinted and alpha draws apply their color only while
 * colorLocked is false, and they restore the batch's earlier packed color afterwards. drawSkeleton
 * passes this renderer to each child of the group, so the children draw into the same batch.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.AnimationGroup;
import fi.braretec.framework.animation.gen.Renderable;

public class BatchRenderer extends Renderer {
	protected PooledList<SortKey>pool;

	@Override
	public final void prepare() {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}

	@Override
	public final void drawVertices(Texture texture, float[] vertices, int offset, int count) {
		batch.draw(texture, vertices, offset, count);
	}

	@Override
	public void drawFrameAlpha(FrameAnimation anim, float stateTime, float tint, float x, float y, float width, float height, float rotation) {
		// Saved before tinting so the color in effect before the call comes back, even when the
		// lock skipped the change.
		float prev = this.batch.getPackedColor();
		if (!colorLocked) {
			batch.setPackedColor(tint);
		}
		PartGroup.draw(anim.getFrame(stateTime), x, y, width, height, rotation, batch);
		this.batch.setPackedColor(prev);
	}

	@Override
	public void drawFrameTinted(FrameAnimation anim, float stateTime, Color tint, float x, float y, float width, float height, float rotation) {
		float prev = this.batch.getPackedColor();
		if (!colorLocked) {
			this.batch.setColor(tint);
		}
		PartGroup.draw(anim.getFrame(stateTime), x, y, width, height, rotation, batch);
		this.batch.setPackedColor(prev);
	}

	@Override
	public final void drawFrame(FrameAnimation anim, float stateTime, float x, float y) {
		// A scale of 1 and rotation of 0 draw the frame at its natural size.
		PartGroup.draw(anim.getFrame(stateTime), x, y, 1, 1, 0, batch);
	}

	@Override
	public final void drawFrameRotated(FrameAnimation anim, float stateTime, float x, float y, float rotation) {
		PartGroup.draw(anim.getFrame(stateTime), x, y, 1, 1, rotation, batch);
	}

	@Override
	public final void drawFrameScaled(FrameAnimation anim, float stateTime, float x, float y, float width, float height, float rotation) {
		PartGroup.draw(anim.getFrame(stateTime), x, y, width, height, rotation, batch);
	}

	@Override
	public final void drawSkeleton(AnimationGroup group) {
		for (Renderable r: group.getChildren()) {
			r.renderTo(this);
		}
	}

	@Override
	public final void flush() {
		batch.end();
	}
}
