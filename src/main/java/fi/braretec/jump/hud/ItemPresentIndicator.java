/*
 * Shows a pulsing indicator while any floating item of Type.Item exists. update fades alpha back
 * and forth and rescans the entity manager's items every 0.3 seconds. draw renders the animation
 * with that alpha only when the last scan found such an item.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;
import fi.braretec.jump.GameState;
import fi.braretec.space.items.ItemFloatingInSpace;

final class ItemPresentIndicator implements Attachment {
	final DesktopHud hud;
	private float timer;
	private FrameAnimation animation;
	private boolean visible;
	private boolean brightening;
	/**
	 * Swings between about 0.5 and 1 at 0.2 per second, so each half of the pulse takes about 2.5
	 * seconds. It starts at 0, so the first update pushes it below 0.5 and turns brightening on.
	 */
	private float alpha;
	private Color color;

	ItemPresentIndicator(final DesktopHud hud) {
		this.hud = hud;
		this.animation = Game.audio.getAnimation("itemPresentPC", false);
		this.color = new Color(Color.WHITE);
	}

	@Override
	public final void update(final float delta) {
		final float fadeStep = delta * 0.2f;
		if (this.brightening) {
			this.alpha += fadeStep;
			// After a flip to dimming, the second if runs in the same call, so that frame
			// subtracts the step it just added.
			if (this.alpha > 1.0f)
				this.brightening = !this.brightening;
		}
		if (!this.brightening) {
			this.alpha -= fadeStep;
			if (this.alpha < 0.5f)
				this.brightening = !this.brightening;
		}
		final float timer = this.timer + delta;
		this.timer = timer;
		if (timer < 0.3f)
			return;
		// Re-check a few times per second whether any collectable item floats in space
		this.timer = 0.0f;
		this.visible = false;
		for (final ItemFloatingInSpace item : GameState.instance.entityManager.getItems())
			if (item.getType() == ItemFloatingInSpace.Type.Item) {
				this.visible = true;
				break;
			}
	}

	@Override
	public final void draw(final SpriteBatch batch, final float x, final float y) {
		if (this.visible) {
			this.animation.setFlipped(false);
			this.color.a = this.alpha;
			batch.setColor(this.color);
			this.animation.draw(0.0f, 13.0f + x, y - 35.0f, 1.0f, 0.0f, batch);
		}
	}
}
