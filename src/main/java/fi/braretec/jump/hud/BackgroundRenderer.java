/*
 * Attachment that paints the owning HudMenu's menuAnim at the position the widget passes in. The
 * batch tint is reset to white first, so an earlier colour does not carry into this drawing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Attachment;

final class BackgroundRenderer implements Attachment {
	final HudMenu menu;

	BackgroundRenderer(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void update(float delta) {
	}
	
	@Override
	public final void draw(SpriteBatch spriteBatch, float posX,
			float posY) {
		spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
		this.menu.menuAnim.draw(0.0f, posX, posY, 0.8f, 0.0f, spriteBatch);
	}
}
