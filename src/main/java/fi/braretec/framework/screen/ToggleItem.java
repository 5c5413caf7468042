/*
 * Labelled on/off control. The text comes from LabelItem, and a button widget added to the given
 * ActorGroup shows the state of a BooleanValue. The constructor calls buildLabels before reading
 * the four strings, so subclasses must fill them there. applyState picks the animation from the
 * current state and the hover label from the opposite one. The button stays hidden except while
 * drawCollapsed draws it.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;

public abstract class ToggleItem extends LabelItem {
	public String onText;
	public String offText;
	public String onHoverText;
	public String offHoverText;

	protected Widget button;
	BooleanValue value;
	private ActorGroup listener;

	public ToggleItem(final String name, final BitmapFont font, final ActorGroup listener, final BooleanValue value) {
		super(name, font);
		this.value = value;
		this.listener = listener;
		this.buildLabels();

		String s = onText;
		String t = offHoverText;
		if (!value.get()) {
			s = offText;
			t = onHoverText;
		}

		button = new Widget(0f, 0f, s);
		button.setVisibleFlag(false);
		button.setClickListener(new ToggleListener(this));
		button.setLabel(t);
		listener.addActor(button);
		this.applyState(value.get());
	}

	public final void applyState(final boolean b) {
		if (b) {
			button.setAnimation(Game.audio.getAnimation(onText, false));
			button.setLabel(offHoverText);
		} else {
			button.setAnimation(Game.audio.getAnimation(offText, false));
			button.setLabel(onHoverText);
		}
	}

	@Override
	protected final void layoutContent() {
		super.layoutContent();
		button.setPosition2(bounds.position.x + bounds.width * 0.5f, bounds.position.y + bounds.height * 0.5f);
	}

	@Override
	public final void setTextPosition(final float x, final float y) {
		super.setTextPosition(x, y);
		if (!button.isLoaded()) {
			button.loadAnimation();
		}
		// The button sits left of the text by its animation width plus a 10-unit gap; the
		// animation is loaded first so that width is known.
		button.setPosition2(x - button.getAnimWidth() - 10, y);
	}

	@Override
	protected final void drawCollapsed(final SpriteBatch batch) {
		super.drawCollapsed(batch);
		button.setVisibleFlag(true);
		button.draw(batch);
		button.setVisibleFlag(false);
	}

	@Override
	public final float getWidth() {
		if (!button.isLoaded()) {
			button.loadAnimation();
		}
		// Adds the button width and the same 10-unit gap used by setTextPosition.
		return super.getWidth() + button.getAnimWidth() + 10;
	}

	public abstract void buildLabels();
}
