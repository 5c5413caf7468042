/*
 * A positioned, wrapped text element. layoutText picks the font, measures the text wrapped at
 * maxWidth and stores offsets that centre it horizontally around the position given to
 * setPosition. The no-argument constructor leaves font null, and draw then skips drawing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

class TextLabel extends AbstractSizedElement {
	protected BitmapFont font;
	protected float offsetX;
	protected float offsetY;
	protected float lineHeight;
	protected Color color;
	protected String text;
	/**
	 * The field initialiser runs before the constructor body, so layoutText in the two-argument
	 * constructor already wraps at this width.
	 */
	protected float maxWidth = DialogPopup.baseWidth;

	public TextLabel () {
	}

	public TextLabel (String text, Font font) {
		layoutText(text, font);
	}

	protected TextBounds layoutText (String text, Font font2) {
		this.text = text;
		this.font = JumpGame.texts.getDefaultFont(font2);
		this.lineHeight = JumpGame.texts.getFontSize(font2).y;
		this.color = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
		final TextBounds bounds = TextBounds.measureWrapped(font, text, this.maxWidth);
		// With line height 20 and a measured height 40, offsetY is 40. Together with offsetX -100
		// for a width of 200, setPosition(300, 100) gives posX 200 and posY 140.
		this.offsetY = this.lineHeight + (bounds.height / 2);
		// Shifts the label left by half its width, so it stays centred on each call.
		this.offsetX = -(bounds.width / 2);
		this.width = (int)bounds.width;
		this.height = (int)bounds.height;
		return bounds;
	}

	@Override
	public void draw (SpriteBatch batch) {
		if (this.font != null) {
			this.font.setColor(this.color);
			this.font.draw(batch, text, this.posX, this.posY, this.maxWidth, 8, true);
		}
	}

	@Override
	public void release () {
	}

	@Override
	public void setPosition (int x, int y) {
		this.posX = x + this.offsetX;
		this.posY = y + this.offsetY;
	}

	/**
	 * Only the text changes; width, height and offsets keep the values from the last layoutText.
	 */
	public void appendText (String s) {
		this.text = this.text + " " + s;
	}
}
