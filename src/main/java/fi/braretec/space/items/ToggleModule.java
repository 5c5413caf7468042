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
	private boolean installed;
	private float energyBonus;
	private float shieldBonus;

	public ToggleModule(final ShipPart part) {
		super(part, 10);
		aiming = false;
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

	public final boolean isInstalled() {
		return installed;
	}

	/**
	 * Installing gives the ship's core the module's boosts; removing takes back what was given.
	 */
	public final void setInstalled(final boolean installed) {
		if (this.installed == installed) {
			return;
		}
		this.installed = installed;
		final EnergyCore core = findCore();
		if (core == null) {
			return;
		}
		if (installed) {
			energyBonus = getAttribute(JumpItemData$ItemAttribute.EnergyBoost);
			shieldBonus = getAttribute(JumpItemData$ItemAttribute.ShieldBoost);
			if (energyBonus != 0) {
				core.addEnergyBonus(energyBonus);
			}
			if (shieldBonus != 0) {
				core.addShieldBonus(shieldBonus);
			}
		} else {
			if (energyBonus != 0) {
				core.addEnergyBonus(-energyBonus);
			}
			if (shieldBonus != 0) {
				core.addShieldBonus(-shieldBonus);
			}
			energyBonus = 0;
			shieldBonus = 0;
		}
	}

	@Override
	public void update(final float delta) {
		super.update(delta);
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
