/*
 * One centered line of fixed text in a scroll list, drawn in one color and ignoring all touch
 * input. The constructor measures the text once with the English font, so layoutContent can center
 * it inside whatever bounds the list assigns.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

public class CreditLine extends ExpandableItem {
	protected final Color color;
	protected String text;
	protected BitmapFont font;
	protected float halfWidth;
	protected float textX;
	protected float textY;
	protected float baselineOffset;

	@Override
	public void touchDown(final float x, final float y, final int pointer,
			final int button) {
	}

	@Override
	public void touchDragged(final float x, final float y, final int pointer) {
	}

	@Override
	public void touchUp(final float x, final float y, final int pointer,
			final int button) {
	}

	@Override
	protected final void drawExpanded(final SpriteBatch batch) {
	}

	@Override
	protected void drawCollapsed(final SpriteBatch batch) {
		this.sharedGroup.drawText(this.text, this.textX, this.textY, this.font,
				this.color);
	}

	@Override
	protected void layoutContent() {
		float x = this.bounds.position.x;
		float centerY = this.bounds.position.y + this.bounds.height / 2.0F;
		// Centers the text horizontally: with bounds x 100, width 400 and text width 120,
		// halfWidth is 60 and textX is 100 - 60 + 200 = 240.
		this.textX = x - this.halfWidth + this.bounds.width / 2.0F;
		this.textY = centerY - this.baselineOffset;
	}

	public CreditLine(final Texts.Font font, final String text, final Color color) {
		super(1.0F, 1.0F);
		this.text = text;
		this.font = JumpGame.texts.getFont(font, Locale.EN);
		TextBounds textBounds = TextBounds.measure(this.font, text);
		this.halfWidth = textBounds.width / 2.0F;
		// The offset is the font's nominal height minus half the measured text height, and
		// layoutContent subtracts it from the vertical center of the bounds.
		this.baselineOffset = JumpGame.texts.getFontSize(font).y
				- textBounds.height / 2.0F;
		// Copies the color, so this line keeps its own instance rather than sharing the caller's.
		this.color = new Color(color);
	}
}
