/*
 * Draws the missile focus button's background as a slice of the menu's shared focusPieIcon,
 * forwarding amount unchanged. The offsets across the focus backgrounds step by 72, from 180 up to
 * 468.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Background;

final class MissileIconBackground implements Background {
	final ShipCommandMenu hud;
	final BaseHud icons;

	MissileIconBackground(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void drawBackground(SpriteBatch batch,
			float amount, float x, float y) {
		// Pie slice for missile focus at offset 396, scaled as the button.
		hud.focusPieIcon.draw(amount, x, y,
				hud.focusMissileButton.getScaleX(), 396.0F, batch);
	}
}
