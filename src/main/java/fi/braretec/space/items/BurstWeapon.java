/*
 * Weapon item that can fire its shots in bursts, using the size set by its Burst attribute. Each
 * fire() call notifies an optional listener and stops the mount. It then sets cooldownTimer2 and,
 * during a burst, mirrors the spread. The mount itself is updated and drawn through this item.
 */
package fi.braretec.space.items;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Weapon that can fire its shots in bursts, flipping its spread between shots.
 */
public final class BurstWeapon extends BaseWeapon {
	protected boolean burstActive;
	protected boolean burstFiring;
	protected int burstSize;
	protected int burstCount;
	private BurstListener burstListener;

	public BurstWeapon(ShipPart shipPart) {
		super(shipPart, 0);
	}

	@Override
	public final void renderUnder(Renderer sh) {
	}

	@Override
	public final void update(float delta) {
		super.update(delta);
		mount.updateWeapon(delta);
	}

	@Override
	public final void setMount(WeaponControl weapon) {
		super.setMount(weapon);
		if (weapon instanceof AnimatedWeapon) {
			((AnimatedWeapon) weapon).stopRepeat(false);
		}
	}

	public final void setBurstListener(BurstListener burstListener) {
		this.burstListener = burstListener;
	}

	@Override
	public final boolean canTarget(TargetStrategy$AttackPriority priority) {
		return false;
	}

	@Override
	protected final void fire() {
		if (burstListener != null) {
			burstListener.onBurst();
		}
		mount.stop();
		if (!burstActive) {
			cooldownTimer2 = 0;
		} else {
			burstFiring = true;
			// Burst shots set the timer to cooldown minus 0.08 rather than 0, as a single shot
			// does.
			cooldownTimer2 = cooldown - .08f;
			// With burstSize 3, calls one to three continue the burst and the fourth resets it, so
			// one cycle spans burstSize + 1 calls.
			burstCount++;
			if (burstCount > burstSize) {
				burstFiring = false;
				burstCount = 0;
				cooldownTimer2 = 0;
			} else {
				// Mirrors and widens the spread each burst shot; for example 10 becomes -14, then
				// 19.6.
				spread = -spread * 1.4f;
				retargetTimer = 5;
				spreadTarget = -spreadTarget;
			}
		}
	}

	@Override
	public final void renderOver(Renderer sh) {
		mount.renderWeapon(sh);
	}

	public final int retarget() {
		return burstSize;
	}

	@Override
	public final void initialize() {
		super.initialize();
		// The attribute is truncated to int; zero or less disables bursts, so every fire() resets
		// cooldownTimer2 to 0.
		burstSize = (int) getAttribute(JumpItemData$ItemAttribute.Burst);
		if (burstSize > 0) {
			burstActive = true;
		} else {
			burstActive = false;
		}
		setDamage(getAttribute(JumpItemData$ItemAttribute.Accuracy));
	}
}
