package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Background;

final class AllFocusIconBackground implements Background {
	final ShipCommandMenu hud;
	final BaseHud icons;

	AllFocusIconBackground(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void drawBackground(SpriteBatch batch,
			float amount, float x, float y) {
		// Draws the pie slice for the all-focus button at offset 180, scaled as the button.
		hud.focusPieIcon.draw(amount, x, y,
				hud.focusAllButton.getScaleX(), 180.0F, batch);
	}
}
