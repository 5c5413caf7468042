package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Attachment;

final class HudAttachment implements Attachment {
	final ShipCommandMenu hud;

	HudAttachment(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void update(float delta) {
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		// Sets the batch state from commandButtonSize before drawing the focus ring at the trade
		// button's scale.
		batch.setPackedColor(hud.shadeColorBits);
		hud.commandIcon.draw(0.0F, x, y, hud.tradeButton.getScaleX(), 0.0F, batch);
	}
}
