/*
 * Lays out an upgrade stat row with its bar moved to x 400 and its text at fixed offsets from the
 * row's x: the title at 307, raised 25 above textX, and the value at 505, showing the change text
 * when one is set and the plain value otherwise.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.jump.data.JumpItemData$ItemAttribute;

final class UpgradeAttributeRow extends UpgradeStatRow {
	final UpgradeScreen screen4;

	public UpgradeAttributeRow( UpgradeScreen screen, float x, float y, JumpItemData$ItemAttribute attribute, float value, BitmapFont rowFont, float headerHeight) {
		super(screen, x, y, attribute, value, rowFont, headerHeight);
		this.screen4 = screen;
		this.barX = 400f;
	}

	@Override
	public final void drawText( SpriteBatch batch) {
		this.font.setColor(this.textColor);
		this.font.draw(batch, this.title, this.x + 307f, this.textX + 25f);
		float valueX = this.x + 505f;
		if(this.changeText != null) {
			this.font.draw(batch, this.changeText, valueX, this.textX);
		} else {
			this.font.draw(batch, this.valueText, valueX, this.textX);
		}

	}
}
