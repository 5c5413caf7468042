/*
 * Attachment drawn on the inventory button that shows a pulsing crate icon while any floating item
 * of type Item exists. update moves a pulse value back and forth between 0.1 and 1 every frame. At
 * most every 0.3 seconds it also rescans the entity manager's items and stores the result in
 * hasItem. draw reads both values and draws the flipped crate frame scaled by the pulse.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;
import fi.braretec.jump.GameState;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;

final class CrateIconAnimation implements Attachment {

	private FrameAnimation	crateIcon;

	private float	animTime, pulse;
	private boolean	hasItem, pulseUp;
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	CrateIconAnimation(JumpHud3 hud) {
		this.hud = hud;
		crateIcon = Game.audio.getAnimation("crateGuiIcon1", false);
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void update(float deltaTime) {
		// Frame time is capped at 0.03 s, so one long frame moves the pulse by at most 0.03 and
		// adds at most 0.03 to the rescan timer.
		if (deltaTime > 0.03f)
			deltaTime = 0.03f;
		float speed = 1f * deltaTime;

		if (pulseUp) {
			pulse += speed;
			if (pulse > 1) {
				pulseUp = !pulseUp;
				pulse = 1;
			}
		}
		// This is not an else: when the rising branch flips pulseUp at 1, the same update already
		// starts descending from 1.
		if (!pulseUp) {
			pulse -= speed;
			if (pulse < 0.1f) {
				pulseUp = !pulseUp;
				pulse = 0.1f;
			}
		}

		animTime += deltaTime;
		if (animTime < 0.3f)
			return;
		animTime = 0;

		// Find existence of crate items
		hasItem = false;
		for (ItemFloatingInSpace item : GameState.instance.entityManager.getItems()) {
			if (item.getType() == Type.Item) {
				hasItem = true;
				break;
			}
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		if (hasItem) {
			// A pulse of 0.1 to 1 gives a scale of 1.01 to 1.1; for example, a pulse of 0.5 draws
			// the icon at 1.05.
			float pulse2 = 1 + pulse / 10;
			crateIcon.setFlipped(true);
			crateIcon.draw(0, x + 60, y + 35, pulse2, 0, batch);
		}
	}

}
