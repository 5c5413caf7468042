/*
 * Describes an energy projectile weapon whose energy type decides both its flavor data and the
 * weapon control built for it. setType replaces the flavor to match the type. load restores the
 * type before reading that flavor's attributes from the same node. getWeapon builds a
 * ProjectileWeapon or SpreadWeapon from the type and flavor, then sets targeting, speed, offset,
 * bullet type, animations, wapor, sound and generated effects.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.BaseWeapon$EnergyType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.ProjectileWeapon;
import fi.braretec.space.items.SpreadWeapon;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.utils.XmlNode;

public class JumpItemData$EnergyData extends ProjectileData
{

	public BaseWeapon$EnergyType type;

	public JumpItemData$EnergyData()
	{
		super(BaseWeapon$WeaponClass.Energy);
		type = BaseWeapon$EnergyType.Normal;
	}

	public BaseWeapon$EnergyType getType()
	{
		return type;
	}

	public void setType(BaseWeapon$EnergyType type)
	{
		this.type = type;
		// The flavor is cleared first, so Normal, and any type without a case, ends with no
		// flavor. getWeapon's casts rely on Ion, Salvo and Burst getting their flavor here.
		flavor = null;
		switch (type)
		{
		case Ion:
			setFlavor(new JumpItemData$IonFlavorData());
			break;
		case Salvo:
			setFlavor(new SalvoFlavorData());
			break;
		case Burst:
			setFlavor(new JumpItemData$BurstFlavorData());
			break;
		}
	}

	public void save(XmlNode node)
	{
		super.save(node);
		node.setAttribute("wsct", type.toString());
	}

	public void load(XmlNode node)
	{
		super.load(node);
		String s = node.getAttribute("wsct");
		if (s != null)
		{
			type = BaseWeapon$EnergyType.valueOf(s);
			// setType creates the matching flavor, so flavor.load must come after it to fill the
			// new object. Without wsct the type stays as it was, Normal on a new object.
			setType(type);
			if (flavor != null) flavor.load(node);
		}

	}

	public WeaponControl getWeapon(BaseWeapon weapon)
	{
		ProjectileWeapon e = null;
		switch (type)
		{
		case Ion:
			e = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Energy);
			JumpItemData$IonFlavorData flavor = (JumpItemData$IonFlavorData) this.flavor;
			// ion damage is the bullets' secondary damage, ProjectileWeapon.setRate (MissileData's setIonDamage)
			e.setRate(flavor.ionDamage);
			weapon.setAttribute(JumpItemData$ItemAttribute.IonDamage, flavor.ionDamage);
			break;
		case Salvo:
			SalvoFlavorData salvoFlavor = (SalvoFlavorData) this.flavor;
			int bullets = salvoFlavor.bullets;
			float spread = salvoFlavor.spread;
			e = new SpreadWeapon(weapon, BaseWeapon$WeaponClass.Energy, bullets, spread);
			break;
		case Normal:
			e = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Energy);
			break;
		case Burst:
			e = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Energy);
			JumpItemData$BurstFlavorData bf = (JumpItemData$BurstFlavorData) this.flavor;
			// Burst passes the count to the weapon as its Burst attribute, for example 5 when bu
			// was missing.
			weapon.setAttribute(JumpItemData$ItemAttribute.Burst, bf.bursts);
			break;
		default:
			e = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Energy);
			break;
		}
		
		weapon.setTargetingType(targetType);
		
		// the bullet speed is ProjectileWeapon's damageValue (velocity, lead and level), as PhysicalData sets it;
		// setRate is the secondary damage and left energy bullets standing with speed 0
		e.setDamage(speed);
		e.setTarget(startX, startY);
		e.setBulletType(bulletType);

		// The bullet animation is looked up once and cached on its reference. Unlike the hit
		// animation, it is looked up even when no id is set.
		if (bulletAnim.animation == null) bulletAnim.animation = Game.audio.getAnimation(bulletAnim.animationId, false);
		e.setBulletAnim(bulletAnim.animation);
		
		// The hit animation is optional: it is resolved only when an id exists and applied only
		// once resolved.
		if (hitPoint.animation == null && hitPoint.animationId != null)
		{
			hitPoint.animation = Game.audio.getAnimation(hitPoint.animationId, false);
		}
		if (hitPoint.animation != null) e.setImpactAnim(hitPoint.animation);
		if (getWapor() != null)
		{
			e.loadEffect(getWapor());
		}
		e.playSound(sound.audioId);
		
		
		// getGenData gives null when no generated effect is named, and that null is passed on as
		// is.
		e.loadAnimations(getGenData());
		return e;
	}

}
