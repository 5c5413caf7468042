/*
 * Contract for a weapon class's serializable settings: it names the class, gives a sprite effect,
 * and builds the weapon control for a base weapon.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.WeaponControl;

public interface WeaponClassData extends DataSerializer {
    WeaponControl getWeapon(BaseWeapon weapon);
    
    BaseWeapon$WeaponClass getWeaponClass();

	SpriteElement getWapor();
}
