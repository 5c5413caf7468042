/*
 * Rates items for comparison. getWeaponStats turns a turret, a burst weapon or a hangar's fighter
 * weapon into per-cooldown rates. getDamage weighs those rates by weapon class, range and
 * accuracy. For hangars it adds the fighter's items and scales the result by ship count.
 */
package fi.braretec.space.items;

import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.ShipPosition;

public final class ItemStats {

	public static float getDamage(BaseItem w) {
		float total = 0;
		if (w instanceof DummyWeapon) {
			total = 0;
		} else if (w instanceof BaseWeapon) {
			BaseWeapon t = (BaseWeapon) w;
			WeaponControl n = t.getMount();
			if (n==null){
				System.out.println("w is null "+w);
				// Items without a mount rate as zero.
				return total;
			}
			ShipPosition max = getWeaponStats(w);
			float shots = max.minValue;
			float ammo = max.maxValue;
			// account factor by accuracy
			float factor = 0.5f + (t.getAttribute(JumpItemData$ItemAttribute.Accuracy)) / 100f;
			// account factor by range
			float range = t.getAttribute(JumpItemData$ItemAttribute.Range) / 1000f;
			// A Range attribute of zero falls back to a burst weapon's own range.
			if (range == 0) {
				if (w instanceof BurstWeapon) {
					range = ((BaseWeapon)w).getRange() / 1000f;
				}
			}
			// Mount is not null here; a null mount returns early above.
			switch (n.getWeaponClass()) {
			case Energy:
				// Example: Accuracy 50 gives a factor of 1.0 and Range 800 gives 0.8, so Energy
				// with minValue 6 and maxValue 3 rates 0.8 * (6/3 + 3) * 1.0 = 4.
				total = range * ((shots / 3 + ammo) * factor);
				break;
			case Missile:
				total = range * ((ammo / 3 + shots) * factor);
				break;
			case Physical:
				total = range * ((ammo / 3 + shots) * factor);
				break;
			case Laser:
			default:
				total = range * ((shots + ammo) * factor);
				break;
			}
		} else if (w instanceof Hangar) {
			Hangar ht = (Hangar) w;
			// Builds a fighter with upgrades applied and sums the ratings of its main weapon and
			// items, then scales the total by max ships over 3.
			Fighter fighter = (Fighter) ht.launchNewFighter();
			ht.applyUpgrades(fighter);
			total = getDamage(fighter.getWeapon2());
			for (Targetable t : fighter.getItems()) {
				if (!(t instanceof BaseItem)) {
					continue;
				}
				float bonus = getDamage((BaseItem) t);
				total += bonus;
			}
			total = (ht.getMaxShips() * total) / 3f;
		}
		return total;
	}

	public static ShipPosition getWeaponStats(BaseItem w) {
		ShipPosition max = new ShipPosition();
		// The loop replaces a hangar with its fighter's weapon and rates that instead; any other
		// item leaves the stats at their defaults.
		while (true) {
			if (w instanceof Turret) {
				Turret t = (Turret) w;
				WeaponControl wt = t.getMount();
				// The shot count is burst size + 1, or + 2 for an oscillating turret. A spread or
				// multi-shot mount overrides this with bullets times (burst + 1); for example, 3
				// bullets at burst 2 gives 9.
				int shots = t.getBurstSize() + 1;
				if (t instanceof OscillatingTurret){
					shots = t.getBurstSize() + 2;
				}
				if (wt instanceof SpreadWeapon) {
					shots = ((SpreadWeapon) wt).getBulletCount() * (t.getBurstSize() + 1);
				}
				if (wt instanceof MultiShotWeapon) {
					shots = ((MultiShotWeapon) wt).getBulletCount() * (t.getBurstSize() + 1);
				}
				float time = t.getAttribute(JumpItemData$ItemAttribute.Cooldown);
				// Both rates are divided by the Cooldown attribute. A laser mount must be an
				// AnimatedWeapon, and its cooldown multiplies both rates.
				float shots2 = ((shots) * wt.getAmmo()) / time;
				float ammo = ((shots) * wt.getReload()) / time;
				if (wt.getWeaponClass() == BaseWeapon$WeaponClass.Laser) {
					AnimatedWeapon aw = (AnimatedWeapon) wt;
					shots2 *= aw.getCooldown();
					ammo *= aw.getCooldown();
				}
				max.step = t.getRange();
				max.minValue = shots2;
				max.maxValue = ammo;
				max.count = 1;
				return max;
			} else if (w instanceof BurstWeapon) {
				BurstWeapon bw = (BurstWeapon) w;
				WeaponControl wt = bw.getMount();
				int shots = bw.retarget() + 1;
				if (wt instanceof SpreadWeapon) {
					shots = ((SpreadWeapon) wt).getBulletCount() * (bw.retarget() + 1);
				}
				if (wt instanceof MultiShotWeapon) {
					shots = ((MultiShotWeapon) wt).getBulletCount() * (bw.retarget() + 1);
				}
				float time = bw.getAttribute(JumpItemData$ItemAttribute.Cooldown);
				float shots2 = ((shots) * wt.getAmmo()) / time;
				float ammo = ((shots) * wt.getReload()) / time;
				max.step = bw.getRange();
				max.minValue = shots2;
				max.maxValue = ammo;
				max.count = 1;
				return max;
			} else if (w instanceof Hangar) {
				Hangar ht = (Hangar) w;
				Fighter fighter = (Fighter) ht.launchNewFighter();
				ht.applyUpgrades(fighter);
				w = fighter.getWeapon2();
			} else {
				break;
			}
		}
		return max;
	}

}
