package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Auxiliary module. While it is installed on a ship, its EnergyBoost and ShieldBoost attributes
 * raise the energy and shield capacity of the ship's energy core.
 */
public class ToggleModule extends BaseItem {
	protected FrameAnimation animation;
	protected float animTime;
	private ShipSlot.Type slotType;
	private float energyBonus;
	private float shieldBonus;
	/** Core that holds this module's boosts, or null. **/
	private EnergyCore boostedCore;

	public ToggleModule(final ShipPart part) {
		// Modules use a hit circle of radius 10.
		super(part, 10);
	}

	public final void setAnimation(final FrameAnimation animation) {
		this.animation = animation;
	}

	public final FrameAnimation getAnimation() {
		return animation;
	}

	public final void setSlotType(final ShipSlot.Type slotType) {
		this.slotType = slotType;
	}

	public final ShipSlot.Type getSlotType() {
		return slotType;
	}

	/**
	 * Installing gives the energy core of the ship the module sits on its boosts; removing, or
	 * installing on another ship, takes back what was given.
	 */
	public final void setInstalled(final boolean installed) {
		final EnergyCore core = installed ? findCore() : null;
		// Installing again on the same core changes nothing, so the boosts are never added twice.
		if (core == boostedCore) {
			return;
		}
		// Takes back the stored amounts rather than the current attributes, so upgrades made since
		// installing cannot leave part of a boost behind.
		if (boostedCore != null) {
			if (energyBonus != 0) {
				boostedCore.addEnergyBonus(-energyBonus);
			}
			if (shieldBonus != 0) {
				boostedCore.addShieldBonus(-shieldBonus);
			}
		}
		boostedCore = core;
		if (core != null) {
			// The boosts are read at install time. Later upgrades take effect only when the module
			// is installed on a different core.
			energyBonus = getAttribute(JumpItemData$ItemAttribute.EnergyBoost);
			shieldBonus = getAttribute(JumpItemData$ItemAttribute.ShieldBoost);
			if (energyBonus != 0) {
				core.addEnergyBonus(energyBonus);
			}
			if (shieldBonus != 0) {
				core.addShieldBonus(shieldBonus);
			}
		}
	}

	@Override
	public void update(final float delta) {
		super.update(delta);
		// Grows for as long as the module updates and is never reset here.
		animTime += delta;
	}

	@Override
	public void renderUnder(final Renderer renderer) {
		if (animation != null) {
			renderer.drawFrameAlpha(animation, animTime, Color.toFloatBits(1f, 1f, 1f, alpha), targetVector.x, targetVector.y, 1f, 1f, rotation);
		}
	}

	@Override
	public void renderOver(final Renderer renderer) {
	}

	@Override
	public boolean canTarget(final TargetStrategy$AttackPriority priority) {
		return false;
	}
}
