/*
 * Shows one tutorial discussion line as a tinted nine-patch box with wrapped text, which fades and
 * slides as discussion events arrive. onEvent(Begin) calls layout, which measures the text, sizes
 * the frame and positions box and text, then sets alpha to 0 so tick fades the bubble in at 1.5
 * per second. Each NextElement raises the target baseY by 140 and restarts a one-second exp5Out
 * slide from the current boxY, with layoutBox re-run every tick. From the second NextElement on
 * (stage 2), tick fades the bubble out at 2 per second and marks the action finished and aborted
 * once alpha drops below 0.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseAction;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.TutorialEventListener;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

public class DiscussionBubble extends BaseAction implements TutorialEventListener {

	protected final String text;
	private float slideTime;
	private float startY;
	protected final boolean compact;
	protected float baseY;
	private Interpolation interpolation;
	private int stage;
	protected int offsetX;
	protected float boxHeight;
	protected float boxX;
	protected float boxY;
	protected float textX;
	protected float textY;
	protected float alpha;
	protected final BitmapFont font;
	protected float lineHeight;
	protected Color boxTint;
	protected Color textTint;
	protected TextBounds bounds;
	protected NinePatchFrame box;

	public DiscussionBubble (final String text, final Font font, boolean compact) {
		this.compact = compact;
		// Uses the bubble itself as the inherited listener.
		this.listener = this;
		this.text = text;
		// Compact bubbles keep this -20 shift; layout replaces it with 20 for non-compact ones
		// before boxX is computed.
		this.offsetX = -20;
		this.boxHeight = 90f;
		this.font = JumpGame.texts.getDefaultFont(font);
		this.lineHeight = JumpGame.texts.getFontSize(font).y;
		// English text gets a line height 4 units smaller, which moves textY down by 4 in
		// layoutBox.
		if (Game.getLocale() == Locale.EN) {
			this.lineHeight -= 4f;
		}
		this.box = Game.audio.getNinePatch("dialogBox9");
		this.interpolation = Interpolation.exp5Out;
		this.stage = 0;
		this.boxTint = new Color(Color.WHITE);
		this.textTint = new Color(Color.WHITE);
		this.alpha = 1f;
		this.bounds = new TextBounds();
	}

	public final void setBoxTint (final Color color) {
		this.boxTint = color;
	}

	/**
	 * Sets startY, baseY and boxY to the same value, so there is nothing to slide yet, and sets
	 * slideTime to 2 so tick skips sliding until a NextElement resets it to 0. For a non-compact
	 * bubble with bx 400, boxX becomes 420. The frame is dialogWidth plus 50 wide, which is 800
	 * with the default 750, and 90 high, or 120 in editor mode.
	 */
	public void layout (final int bx, final int by) {
		if (!compact) {
			this.offsetX = 20;
		}
		this.boxX = this.offsetX + bx;
		this.boxY = by;
		this.startY = by;
		this.baseY = by;
		this.slideTime = 2f;
		TextBounds.measureInto(this.font, this.text, DiscussionDialog.dialogWidth, this.bounds);
		if (JumpGame.editorMode) {
			this.box.setFrameSize(DiscussionDialog.dialogWidth + 50f, 120f);
		} else {
			this.box.setFrameSize(DiscussionDialog.dialogWidth + 50f, this.boxHeight);
		}
		layoutBox();
	}

	/**
	 * Must run after every boxY change, because the frame offset and text origin are derived from
	 * it. With boxX 420 and a frame 800 wide, textX = 420 - 400 + 30 = 50. textY is boxY plus one
	 * line height plus half the frame height, minus 13.
	 */
	protected void layoutBox () {
		if (JumpGame.editorMode) {
			this.box.setOffset((int)this.boxX, (int)this.boxY + 22);
		} else {
			this.box.setOffset((int)this.boxX, (int)this.boxY);
		}
		this.textX = (this.boxX - this.box.getFrameWidth() / 2f) + 30;
		this.textY = this.boxY + this.lineHeight + this.box.getFrameHeight() / 2f - 13;
		if (JumpGame.editorMode) {
			this.textY -= 2f;
			this.textX -= 10f;
		}
	}

	@Override
	public void draw (final SpriteBatch batch) {
		batch.setColor(this.boxTint);
		this.box.draw(batch);
		this.font.setColor(this.textTint);
		this.font.draw(batch, this.text, this.textX, this.textY, DiscussionDialog.dialogWidth, 8, true);
	}

	@Override
	public void tick (final float deltaTime) {
		// Stage counts NextElement events. The first one only slides the box up, and the second
		// one starts the fade-out.
		if (stage >= 2) {
			this.alpha -= 2f * deltaTime;
			this.boxTint.a = this.alpha;
			this.textTint.a = this.alpha;
			// The check is strict, so alpha goes slightly negative before the action ends. With
			// alpha 1 the fade-out takes about half a second.
			if (this.alpha < 0) {
				this.finished = true;
				this.aborted = true;
			}
		} else {
			if (this.alpha < 1) {
				this.alpha += 1.5f * deltaTime;
				if (this.alpha > 1) {
					this.alpha = 1;
				}
				this.boxTint.a = this.alpha;
				this.textTint.a = this.alpha;
			}
		}
		// Any slideTime above 1, such as the 2 set by layout, disables sliding. Once the slide
		// reaches exactly 1, it stays clamped and boxY keeps being set to baseY each tick.
		if (!(this.slideTime > 1)) {
			this.slideTime += deltaTime;
			if (this.slideTime > 1) {
				this.slideTime = 1;
			}
			this.boxY = this.interpolation.apply(this.startY, this.baseY, this.slideTime);
			layoutBox();
		}
	}

	@Override
	public void onEvent (DiscussionEvent.Event e) {
		if (e == DiscussionEvent.Event.Begin) {
			// Placed 200 units above screenOffsetY, and starts fully transparent.
			layout((int)Settings2.halfWidth, Settings2.screenOffsetY + 200);
			this.alpha = 0;
		} else {
			if (e == DiscussionEvent.Event.NextElement) {
				this.baseY += 140f;
				this.stage++;
				this.slideTime = 0;
				// The slide starts from wherever the box is now, so an event that arrives
				// mid-slide continues smoothly toward the new baseY.
				this.startY = this.boxY;
			}
		}
	}
}
