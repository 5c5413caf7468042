/*
 * Adds bullet type and speed to the shared weapon-class data for projectile weapons. Speed
 * round-trips through the sp attribute.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.managers.Bullet;
import fi.braretec.utils.XmlNode;

public abstract class ProjectileData extends JumpItemData$BasicWeaponClassData{
    
    public Bullet.BulletType bulletType;
    public int speed;

	public ProjectileData( BaseWeapon$WeaponClass wc) {
		super(wc);
        bulletType = Bullet.BulletType.Projectile;
        speed = 150;
	}
	
	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("sp", speed);
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		speed = node.getInt("sp");
		// Bullet type is not stored, so every load resets it to Projectile.
		bulletType = Bullet.BulletType.Projectile;
	}
}
