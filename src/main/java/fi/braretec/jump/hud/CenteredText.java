/*
 * Holds one string and draws it horizontally centred on a given x, using the default font of a
 * Texts style.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

final class CenteredText {
	private String text;
	final HudMenu menu;
	private float baselineY;
	private float x;
	private BitmapFont font;

	public CenteredText(HudMenu box, String txt, float posX, float posY,
			Texts.Font style) {
		this.menu = box;
		// The baseline is the requested y plus the style's font size height.
		this.baselineY = JumpGame.texts.getFontSize(style).y + posY;
		this.font = JumpGame.texts.getDefaultFont(style);
		// Measured once here. With posX 400 and a text 120 wide, x is 340.
		this.x = posX - TextBounds.measure(this.font, txt).width / 2.0f;
		this.text = txt;
	}
	
	public final void drawText(SpriteBatch batch) {
		this.font.draw(batch, this.text, this.x, this.baselineY);
	}
}
