/*
 * Draws one icon at a fixed offset from a given origin, with its own rotation and packed color.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;

final class RotatedIcon {
	final JumpScreen screen;
	private FrameAnimation icon;
	private float x, y;
	private float rotation;
	private float color;
	public RotatedIcon(JumpScreen screen, FrameAnimation icon, float x, float y, float rotation, float color) {
		this.screen = screen;
		this.icon = icon;
		this.x = x;
		this.y = y;
		// Stored 90 degrees less than the given rotation and used as is when drawing.
		this.rotation = rotation  - 90;
		this.color = color;
	}
	public final void draw(SpriteBatch batch, float x, float y) {
		batch.setPackedColor(color);
		icon.draw(0, this.x + x, this.y + y, 1, rotation, batch);
	}
}
