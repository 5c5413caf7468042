/*
 * One scored row of the results list: the label is drawn 30 right of the row's x and the value, as
 * decimal text, 100 left of x plus width, both on one baseline.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;

public final class ScoreLine extends CreditLine {
	private String scoreText2;

	public ScoreLine(Texts.Font font, String name, int scoreValue, Color c) {
		super(font, name, c);
		this.text = name;
		this.font = JumpGame.texts.getDefaultFont(font);

		TextBounds textBounds = TextBounds.measure(this.font, name);
		halfWidth = (textBounds.width / 2);
		// Shift from the row's middle down to the baseline: font size height less half the label's
		// measured height.
		baselineOffset = (JumpGame.texts.getFontSize(font).y - (textBounds.height / 2));
		this.scoreText2 = Integer.toString(scoreValue);
	}

	@Override
	protected final void drawCollapsed(SpriteBatch batch) {

		this.sharedGroup
				.drawText(text, bounds.position.x + 30, textY, font, color);

		this.sharedGroup.drawText(scoreText2, textX - 100, textY, font, color);
	}

	@Override
	protected final void layoutContent() {
		float centerX = bounds.position.x;
		float centerY = bounds.position.y + bounds.height / 2;

		textX = (centerX + bounds.width);
		textY = (centerY - baselineOffset);
	}

}
