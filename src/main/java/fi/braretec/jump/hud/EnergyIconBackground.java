/*
 * Draws the energy focus button's background as one slice of the menu's shared focusPieIcon. The
 * amount argument is passed through unchanged. The offsets used by the focus backgrounds (180,
 * 252, 324, 396 and 468) each step by 72.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Background;

final class EnergyIconBackground implements Background {
	final ShipCommandMenu hud;
	final BaseHud icons;

	EnergyIconBackground(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void drawBackground(SpriteBatch batch,
			float amount, float x, float y) {
		// Pie slice for energy focus at offset 252, scaled as the button.
		hud.focusPieIcon.draw(amount, x, y,
				hud.focusEnergyButton.getScaleX(), 252.0F, batch);
	}
}
