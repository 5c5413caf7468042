/*
 * Holds the stats shared by every weapon item, plus a WeaponClassData with class-specific
 * settings. Save writes the stats and a wd child only when class data exists. Load reads the class
 * name from that child, creates matching class data to read it, then reads the stats with
 * defaults. setWeapon copies the stats onto a base weapon and mounts the control that the class
 * data builds.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.utils.XmlNode;

public abstract class WeaponData extends JumpItemData$BasicDataImpl{
	public float accuracy;
	public int hullDamage,shieldDamage;
	public int energyCost;
	public int range ;
	/**
	 * Must be set, by load or setWeaponData, before setWeapon, which calls it directly.
	 */
	protected WeaponClassData weaponData;
	public float cooldown;
	private final WeaponItemType weaponType;
	
	public WeaponData(WeaponItemType weaponType) {
		super(JumpItemData$ItemType.Weapon);
		this.weaponType = weaponType;
		range = 200;
		cooldown = 1;
	}
	
	@Override
	public SpriteElement getWapor() {
		// Falls back to the parent's sprite when no class data is set.
		return weaponData != null ? weaponData.getWapor() : super.getWapor();
	}
	
	public WeaponClassData getWeaponData() {
		return weaponData;
	}
	
	public void setWeaponData(WeaponClassData wd) {
		weaponData = wd;
	}

	@Override
	public void save(XmlNode node) {
		super.save(node);
		if(weaponData != null){
			node.setAttribute("wt", weaponType);
			weaponData.save(node.createChild("wd"));
			node.setAttribute("s", cooldown);
			node.setAttribute("ac", accuracy);
			node.setAttribute("r", range);
			node.setAttribute("hd", hullDamage);
			node.setAttribute("sd", shieldDamage);
			node.setAttribute("ec", energyCost);
		}
	}

	public void setWeapon(BaseWeapon w, int arc) {
		w.setRange(range);
	    w.setAttribute(JumpItemData$ItemAttribute.HullDamage, hullDamage);
	    w.setAttribute(JumpItemData$ItemAttribute.ShieldDamage, shieldDamage);
	    w.setAttribute(JumpItemData$ItemAttribute.Cooldown, cooldown);
	    w.setAttribute(JumpItemData$ItemAttribute.Accuracy, accuracy);
	    w.setAttribute(JumpItemData$ItemAttribute.EnergyCost, energyCost);
	    w.setArc(arc);
	    WeaponControl weapon = weaponData.getWeapon(w);
	    w.setMount(weapon);
	    w.setReadyToFire(true);
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		XmlNode child = node.getChildNamed("wd");
		String targetType = child.getAttribute("wc");
		// "Projectile" is read as the Physical weapon class
		if(targetType.equals("Projectile"))
			targetType = BaseWeapon$WeaponClass.Physical.toString();
		// valueOf throws IllegalArgumentException for a name that matches no WeaponClass constant.
		BaseWeapon$WeaponClass wc = BaseWeapon$WeaponClass.valueOf(targetType );
		switch(wc){
			case Energy: weaponData = new JumpItemData$EnergyData(); break;
			case Laser: weaponData = new JumpItemData$LaserData(); break;
			case Missile: weaponData = new JumpItemData$MissileData(); break;
			case Physical: weaponData = new PhysicalData(); break;
		default: break;
		}
		weaponData.load(child);
		// These defaults differ from the constructor's: a loaded item without s or r gets cooldown
		// 0.5 and range 100, not 1 and 200.
		cooldown = node.getFloat("s", 0.5f);
		accuracy = node.getFloat("ac", 5);
		range = node.getInt("r", 100);
		hullDamage = node.getInt("hd", 1);
		shieldDamage = node.getInt("sd", 1);
		energyCost = node.getInt("ec",3);
		
	}

	public WeaponItemType getWeaponType() {
		return weaponType;
	}

}
