package fi.braretec.jump;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Display;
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
	 * onDone may be null; finish() checks for that before firing.
	 */
	public FadingBanner(final String text, Font font, Action onDone) {
		this.onDone = onDone;
		
		bannerFont = JumpGame.texts.getFont(font);
		// A subtitle font exists only in editor mode, so setSubtitle has no visual effect
		// otherwise.
		if (JumpGame.editorMode) {
			subtitleFont = JumpGame.texts.getFont(Font.ToolTip);
		}
		
		// English banners are shown in upper case; other locales keep the text as given.
		if (Game.getLocale() == fi.braretec.framework.library.Locale.EN) {
			this.text = text.toUpperCase();
		} else {
			this.text = text;
		}
		
		TextBounds bounds = fi.braretec.framework.library.TextBounds.measure(bannerFont, this.text, textWidth);
		
		textX = Display.centerX - bounds.width / 2;
		// Windowed: 655 minus the top margin, then 10 lower. Fullscreen overrides this with 90
		// below the display height.
		textY = 655 - Display.topMargin;

		if (JumpGame.fullscreen) {
			textY = (Display.height - 90);
		}
		else {
			textY -= 10;
		}
		
		
		background = Game.library.getFrame("square");
		// The frame is 900 wide, 50 more than the 850 text wrap width, and 40 taller than the
		// text.
		background.setSize(900, bounds.height + 40);
		background.setPosition((int) Display.centerX, (int) (textY - bounds.height / 2));
		
		// Font offset is applied after the frame is placed, so it shifts only the text.
		textY += JumpGame.texts.getOffset(font).y;

		tint = new Color(1.0f, 1.0f, 1.0f, 1.0f);

		// Banner lasts 3 s: fully opaque for the first 2, then alpha equals the time left.
		timeLeft = 3.0f;

	}

	@Override
	public final void finish() {
		if (onDone != null) {
			onDone.fire();
		}
	}

	@Override
	public final void draw(SpriteBatch batch) {
		batch.a(tint);
		// Background alpha is half the text alpha, so it fades in step with the text.
		batch.a(1, 0, 0, 0.5f * tint.M);
		background.draw(batch);
		bannerFont.a(tint);
		bannerFont.a(batch, text, textX, textY, textWidth, 8, true);
		if (subtitle != null && subtitleFont != null) {
			subtitleFont.a(tint);
			subtitleFont.a(batch, subtitle, subtitleX, subtitleY, textWidth, 8, true);
			// Restores the subtitle font's colour so its shared tint does not leak into later
			// draws.
			subtitleFont.a(Color.a);
		}
	}

	@Override
	public final void update(float delta) {
		timeLeft -= delta;
		// Alpha is clamped at 0, so overshooting the last frame never gives a negative alpha.
		if (timeLeft < 1) {
			tint.M = timeLeft;
			if (tint.M < 0) {
				tint.M = 0;
			}
		}

	}

	@Override
	public final boolean isFinished() {
		// Finished only once time goes below zero, one frame after alpha reaches 0.
		return timeLeft < 0;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		if (subtitleFont != null) {
			TextBounds bounds = TextBounds.measure(subtitleFont, subtitle, textWidth);
			subtitleX = Display.centerX - bounds.width / 2;
			// Places the subtitle 35 below the title and lifts the title by 5. Each call lifts it
			// again, so calling twice moves the title twice.
			subtitleY = textY - 35;
			textY += 5;
		}
		
	}
}
