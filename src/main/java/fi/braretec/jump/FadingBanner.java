/*
 * Transition effect that shows a centred, word-wrapped title over a red frame near the top of the
 * screen for three seconds, fading out during the last one. The constructor measures the text and
 * fixes every position, so setDetailText must follow construction before drawing if a subtitle is
 * wanted. start() fires the optional action immediately, draw() paints with the shared tint, and
 * update() lowers the tint alpha until isFinished() reports true.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.Game;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.TransitionEffect;
import fi.braretec.jump.txts.Texts.Font;

public final class FadingBanner implements TransitionEffect {

	private Action onDone;

	private float timeLeft;

	private fi.braretec.framework.screen.NinePatchFrame background;

	private String text;

	private Color tint;

	private BitmapFont bannerFont;

	private static float textWidth = 850;
	private float textX;
	private float textY;

	private String subtitle;
	private float subtitleX;
	private float subtitleY;
	private BitmapFont subtitleFont;

	/**
	 * onDone may be null; start() checks for that before firing.
	 */
	public FadingBanner(final String text, Font font, Action onDone) {
		this.onDone = onDone;
		
		bannerFont = JumpGame.texts.getDefaultFont(font);
		// A subtitle font exists only in editor mode, so setDetailText has no visual effect
		// otherwise.
		if (JumpGame.editorMode) {
			subtitleFont = JumpGame.texts.getDefaultFont(Font.ToolTip);
		}
		
		// Only the English locale is upper-cased; other locales keep the text as given.
		if (Game.getLocale() == fi.braretec.framework.library.Locale.EN) {
			this.text = text.toUpperCase();
		} else {
			this.text = text;
		}
		
		TextBounds bounds = fi.braretec.framework.library.TextBounds.measureWrapped(bannerFont, this.text, textWidth);
		
		// Centred horizontally: with halfWidth 640 and a measured width of 300, textX is 490.
		textX = Settings2.halfWidth - bounds.width / 2;
		textY = 655 - Settings2.screenOffsetY;

		// Fullscreen places the text 90 below the screen height; otherwise it sits 10 lower than
		// the offset-adjusted 655.
		if (JumpGame.fullscreen) {
			textY = (Settings2.height - 90);
		}
		else {
			textY -= 10;
		}
		
		
		background = Game.audio.getNinePatch("square");
		background.setFrameSize(900, bounds.height + 40);
		background.setOffset((int) Settings2.halfWidth, (int) (textY - bounds.height / 2));
		
		// The frame was positioned before this shift, so the text's draw y moves up by the font
		// size's y value relative to the frame.
		textY += JumpGame.texts.getFontSize(font).y;

		tint = new Color(1.0f, 1.0f, 1.0f, 1.0f);

		timeLeft = 3.0f;

	}

	@Override
	public final void start() {
		if (onDone != null) {
			onDone.execute();
		}
	}

	@Override
	public final void draw(SpriteBatch batch) {
		batch.setColor(tint);
		batch.setColor(1, 0, 0, 0.5f * tint.a);
		background.draw(batch);
		bannerFont.setColor(tint);
		bannerFont.draw(batch, text, textX, textY, textWidth, 8, true);
		if (subtitle != null && subtitleFont != null) {
			subtitleFont.setColor(tint);
			subtitleFont.draw(batch, subtitle, subtitleX, subtitleY, textWidth, 8, true);
			subtitleFont.setColor(Color.WHITE);
		}
	}

	@Override
	public final void update(float delta) {
		timeLeft -= delta;
		// During the last second alpha equals the remaining time: 0.5 s left gives alpha 0.5, and
		// the clamp keeps it from going negative.
		if (timeLeft < 1) {
			tint.a = timeLeft;
			if (tint.a < 0) {
				tint.a = 0;
			}
		}

	}

	@Override
	public final boolean isFinished() {
		return timeLeft < 0;
	}

	public final void setDetailText(String subtitle) {
		this.subtitle = subtitle;
		if (subtitleFont != null) {
			TextBounds bounds = TextBounds.measureWrapped(subtitleFont, subtitle, textWidth);
			subtitleX = Settings2.halfWidth - bounds.width / 2;
			subtitleY = textY - 35;
			textY += 5;
		}
		
	}
}
