/*
 * Label with text and a tinted icon. draw places the text 20 right of x at y plus height and the
 * icon 8 below y, then resets the batch color to white so the tint does not carry over to later
 * draws.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;

public final class ItemLabel {
	public FrameAnimation icon;
	public float x;
	public float y;
	public float height;
	public String text;
	public BitmapFont font;
	public Color color;

	public final void draw(final SpriteBatch batch) {
		this.font.draw(batch, this.text, this.x + 20.0F, this.y + this.height);
		batch.setColor(this.color);
		this.icon.draw(0.0F, this.x, this.y - 8.0F, 1.5F, 0.0F, batch);
		batch.setPackedColor(PartGroup.WHITE_BITS);
	}
}
