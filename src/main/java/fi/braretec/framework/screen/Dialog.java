/*
 * A yes/no dialog screen. The constructor builds up to two button widgets at fixed positions, and
 * each button's listener writes the outcome back into this dialog's confirmed and open fields.
 * open() stores a caller-supplied result code and clears confirmed. After that, render draws the
 * button actors until a click or onBack sets open to false. Callers poll isOpen, isConfirmed and
 * getResult to read the outcome.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Fonts;

public class Dialog extends BaseScreen implements TransitionTarget {
	protected final String backgroundPath = null;
	protected FrameAnimation background;
	public BitmapFont font = Fonts.defaultFont;
	/**
	 * Integer given to open and handed back unchanged by getResult; the dialog itself never
	 * changes it.
	 */
	protected int result;
	public boolean open, confirmed;

	public Widget yesButton;
	public Widget noButton;

	/**
	 * Either label may be null, which leaves that button field null and keeps it off the actor
	 * stack; later uses of the buttons check for null first.
	 */
	public Dialog(final String yesText, final String noText, final String content) {
		if (yesText != null) {
			yesButton = new Widget(230.0f, 170.0f, yesText);
			yesButton.setClickListener(new YesListener(this));
			this.addActorToStack(yesButton);
		}
		if (noText != null) {
			noButton = new Widget(570.0f, 170.0f, noText);
			noButton.setClickListener(new NoListener(this));
			this.addActorToStack(noButton);
		}
	}

	@Override
	public void onBack() {
		// Back closes the dialog without touching confirmed, which open has reset to false, so the
		// outcome reads as not confirmed.
		open = false;
	}

	@Override
	protected void onHide() {
	}

	@Override
	public void render() {
		SpriteBatch batch = renderer.batch;
		if (background != null) {
			background.draw(0, 400f, 250f, 2.5f, 1.0f, 0f, batch);
		}
		this.drawActors();
		// Flushing sends the sprites batched for this dialog to the GPU before anything drawn
		// afterwards.
		renderer.batch.flush();
	}

	@Override
	public final boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public final int getResult() {
		return result;
	}

	@Override
	protected final void onShow() {
		if (backgroundPath != null) {
			background = Game.audio.getAnimation(backgroundPath, true);
		}
	}

	/**
	 * The text argument is ignored, and confirmed is reset to false, so it stays false until a
	 * button is clicked.
	 */
	@Override
	public void open(final String text, final int result) {
		this.result = result;
		this.confirmed = false;
		this.open = true;
		// The buttons are added to the actor stack again on each open, as well as in the
		// constructor.
		if (yesButton != null) {
			this.addActorToStack(yesButton);
		}
		if (noButton != null) {
			this.addActorToStack(noButton);
		}

	}

	@Override
	protected void onDialogResult(final boolean down, final int keycode) {
	}

	@Override
	protected void update(final float dt) {
	}

	@Override
	public final void hide() {
	}

	@Override
	protected void onTouchDown(final float x, final float y, final int pointer, final int button) {
	}

	@Override
	protected void onTouchDragged(final float x, final float y, final int pointer) {
	}

	@Override
	protected void onTouchUp(final float x, final float y, final int pointer, final int button) {
	}

	@Override
	public boolean isOpen() {
		return open;
	}
}
