/*
 * Holds a physical-class projectile weapon's settings and builds the live weapon from them. The
 * projectile type chooses the flavor object that holds extra settings: Rail, Salvo and Burst each
 * get their own, and Normal gets none. getWeapon picks a RailWeapon, SpreadWeapon or plain
 * ProjectileWeapon by type, then copies the shared projectile settings onto it and loads any
 * animation not yet resolved.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.BaseWeapon$ProjectileType;
import fi.braretec.framework.Game;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.ProjectileWeapon;
import fi.braretec.space.items.RailWeapon;
import fi.braretec.space.items.SpreadWeapon;
import fi.braretec.space.items.WeaponControl;
import fi.braretec.utils.XmlNode;

public class PhysicalData extends ProjectileData {
    /**
     * Defaults to Normal, so a node with no wsct attribute leaves the type Normal.
     */
    private BaseWeapon$ProjectileType type = BaseWeapon$ProjectileType.Normal;

    public PhysicalData() {
		super(BaseWeapon$WeaponClass.Physical);
	}
    
    public BaseWeapon$ProjectileType getType() {
		return type;
	}
	
    public void setType(BaseWeapon$ProjectileType type){
    	this.type = type;
    	// Cleared first so that switching to Normal, or to any type without a case below, drops
    	// the previous type's flavor.
    	flavor = null;
    	switch(type){
    	case Rail: setFlavor(new RailFlavorData()); break;
    	case Salvo: setFlavor(new SalvoFlavorData()); break;
    	case Burst: setFlavor(new JumpItemData$BurstFlavorData()); break;
    	}
    }
    
	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("wsct", type.toString());
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		String typeName = node.getAttribute("wsct");
		if(typeName != null){
			type = BaseWeapon$ProjectileType.valueOf(typeName);
			// setType replaces flavor with a fresh default object, so flavor.load must come after
			// it to overwrite those defaults with the node's values.
			setType(type);
			if(flavor != null)
				flavor.load(node);
		}
	}
	
	@Override
	public WeaponControl getWeapon(BaseWeapon weapon) {
		ProjectileWeapon wep;
		switch (type) {
		case Rail:
			RailFlavorData rfd = (RailFlavorData)flavor;
			wep = new RailWeapon(weapon, BaseWeapon$WeaponClass.Physical,rfd);
			break;
		case Salvo:
			SalvoFlavorData sfd = (SalvoFlavorData)flavor;
			int bullets = sfd.bullets;
			float spread = sfd.spread;
			wep = new SpreadWeapon(weapon, BaseWeapon$WeaponClass.Physical,bullets,spread);
			break;
		case Normal:
			wep = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Physical);
			break;
		case Burst:
			wep = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Physical);
			JumpItemData$BurstFlavorData bfd = (JumpItemData$BurstFlavorData)flavor;
			// Burst keeps a plain projectile weapon and passes its burst count to the base weapon
			// as an attribute instead.
			weapon.setAttribute(JumpItemData$ItemAttribute.Burst, bfd.bursts);
			break;
		default:
			wep = new ProjectileWeapon(weapon, BaseWeapon$WeaponClass.Physical);
			break;
		}
		weapon.setTargetingType(targetType);
        wep.setDamage(speed);
        wep.setTarget(startX,startY);
        wep.setBulletType(bulletType);
        // The animation is looked up once by id and cached on the reference, so later calls reuse
        // it.
        if(bulletAnim.animation == null && bulletAnim.animationId != null){
        	bulletAnim.animation = Game.audio.getAnimation(bulletAnim.animationId, false);
        }
        wep.setBulletAnim(bulletAnim.animation);
        if(hitPoint.animation == null && hitPoint.animationId != null){
        	hitPoint.animation = Game.audio.getAnimation(hitPoint.animationId,false);
        }
        if(hitPoint.animation != null)
            wep.setImpactAnim(hitPoint.animation);
        if(getWapor() != null)
        	wep.loadEffect(getWapor());
        wep.playSound(sound.audioId);
        
        wep.loadAnimations(getGenData());

        return wep;
	}
}
