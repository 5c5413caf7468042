/*
 * Non-targetable ship item that stores energy in energyUse, regenerating it each update up to
 * energyRequired and spending it through consumeEnergy. setRatio splits energyRequired into a
 * shield cap and an energy cap. The capacity attributes include bonuses added at runtime, and the
 * shield capacity and regen are pushed to every shield on the ship. collectTargets sorts the
 * ship's items into a turret list (non point-defense turrets and hangars) and a shield list
 * (shields and motors).
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Energy core item: regenerates energy, splits its capacity by a ratio and
 * applies capacity bonuses to the ship's shields.
 */
public final class EnergyCore extends BaseItem {
	private float shieldValue;
	private float energyValue;
	private float shieldCap;
	private float energyCap;
	private boolean disabled3;
	private float shieldBonus;
	private float energyBonus;
	private float regenPerFrame;
	private float ratio;
	private int cooldown;
	private int timer;
	private Array<BaseItem> turrets;
	private Array<BaseItem> shields;
	private float multiplier;

	public EnergyCore(ShipPart sp) {
		super(sp, 1);
		setTargetable(false);
		setRatio(0.5f);
		turrets = new Array<BaseItem>();
		shields = new Array<BaseItem>();
		multiplier = 1;
	}

	@Override
	public final void renderUnder(Renderer sh) {
	}

	@Override
	public final void renderOver(Renderer sh) {
	}

	@Override
	protected final boolean consumeEnergy(float energy) {
		// Returns true even when this takes energyUse below zero, so the caller is never refused.
		energyUse -= energy;
		return true;
	}

	@Override
	public final boolean canTarget(TargetStrategy$AttackPriority priority) {
		return false;
	}

	@Override
	public final void update(float delta) {
		// For example, regenPerFrame 2 at delta 1 adds 2 per update, capped at the current
		// energyRequired.
		energyUse += regenPerFrame * delta;
		if (energyUse > energyRequired) {
			energyUse = energyRequired;
		}
	}

	private void setRatio(float ratio) {
		this.ratio = ratio;
		// With energyRequired 100 and ratio 0.5, both caps are 50; stored values above a new cap
		// are clipped.
		shieldCap = energyRequired * ratio;
		energyCap = energyRequired - shieldCap;
		if (shieldValue > shieldCap) {
			shieldValue = shieldCap;
		}
		if (energyValue > energyCap) {
			energyValue = energyCap;
		}
		timer = 10;
		cooldown = 0;
	}

	public final void collectTargets() {
		turrets.clear();
		shields.clear();
		if (shipPart != null) {
			// Items that match none of the four types are left out of both lists.
			Array<Targetable> all = shipPart.getShip().getItems();
			for (int i = 0; i < all.size; i++) {
				Targetable t = all.get(i);
				if (t instanceof Turret) {
					Turret turret = (Turret) t;
					if (!turret.isPointDefense()) {
						turrets.add(turret);
					}
				} else if (t instanceof Hangar) {
					turrets.add((BaseItem) t);
				} else if (t instanceof Shield) {
					shields.add((BaseItem) t);
				} else if (t instanceof Motor) {
					shields.add((BaseItem) t);
				}
			}
		}
	}

	/**
	 * Recalculates the energy regeneration and reapplies the shield stats.
	 */
	@Override
	public final void initialize() {
		super.initialize();
		// The attribute is divided by 60, so 120 gives 2 per update at delta 1.
		regenPerFrame = getAttribute(JumpItemData$ItemAttribute.EnergyRegen) / 60f;
		// Reapplies the stored ratio so the caps follow any change to energyRequired from
		// super.initialize().
		setRatio(ratio);
		applyShieldStats();
	}

	@Override
	public final float getAttribute(JumpItemData$ItemAttribute attr) {
		float value = super.getAttribute(attr);
		if (attr == JumpItemData$ItemAttribute.EnergyCapacity) {
			value += energyBonus;
		} else if (attr == JumpItemData$ItemAttribute.ShieldCapacity) {
			value += shieldBonus;
		}
		return value;
	}

	public final void setDisabled(boolean disabled) {
		this.disabled3 = disabled;
	}

	public final boolean providesShield() {
		return !disabled3;
	}

	public final void addEnergyBonus(float bonus) {
		energyBonus += bonus;
		// energyRequired follows the boosted capacity, because getAttribute adds energyBonus.
		energyRequired = getAttribute(JumpItemData$ItemAttribute.EnergyCapacity);
	}

	private void applyShieldStats() {
		// Unlike collectTargets, this needs shipPart to be set.
		Array<Shield> shields = shipPart.getShip().getShields();
		if (shields != null) {
			for (Shield s : shields) {
				float capacity = getAttribute(JumpItemData$ItemAttribute.ShieldCapacity);
				float res = getAttribute(JumpItemData$ItemAttribute.ShieldRegen);
				// Each shield gets the same capacity and regen, both truncated to int and
				// including shieldBonus.
				s.setMaxShield((int) capacity);
				s.setRegenRate((int) res);
			}
		}
	}

	public final void addShieldBonus(float bonus) {
		shieldBonus += bonus;
		applyShieldStats();
	}
}
