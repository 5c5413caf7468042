package fi.braretec.space.items;

import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;

/**
 * Teleport module: moves the ship up to its Range away, then needs its Cooldown in seconds
 * before it is ready again.
 */
public final class CooldownModule extends ToggleModule {
	private float timer;

	public CooldownModule(final ShipPart part) {
		super(part);
		// Float.MAX_VALUE makes the module ready from the start, and update leaves it unchanged
		// until the first activate.
		timer = Float.MAX_VALUE;
	}

	@Override
	public void update(final float delta) {
		super.update(delta);
		if (timer < Float.MAX_VALUE) {
			timer += delta;
		}
	}

	public boolean isReady() {
		// A disabled module is never ready, however long its cooldown has run.
		return !disabled && timer >= getAttribute(JumpItemData$ItemAttribute.Cooldown);
	}

	/**
	 * Uses the module: the cooldown starts again.
	 */
	public void activate() {
		timer = 0;
	}

	public float getRadius() {
		return getAttribute(JumpItemData$ItemAttribute.Range);
	}
}
