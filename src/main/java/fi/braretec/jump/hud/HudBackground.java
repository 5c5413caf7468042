package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Background;

final class HudBackground implements Background {
	final ShipCommandMenu hud;
	final BaseHud icons;

	HudBackground(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void drawBackground(SpriteBatch batch,
			float amount, float x, float y) {
		// Draws the focus pie slice for the physical button at a fixed 468 offset, scaled as that
		// button.
		hud.focusPieIcon.draw(amount, x, y,
				hud.focusPhysicalButton.getScaleX(), 468.0F, batch);
	}
}
