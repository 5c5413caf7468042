/*
 * Plain holder for an item's flavor data, item type, weapon item type and weapon class; it has no
 * behaviour, and every field starts null.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.data.JumpItemData$FlavorData;
import fi.braretec.jump.data.JumpItemData$ItemType;
import fi.braretec.jump.data.WeaponItemType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;

public final class ItemInfo {
	public JumpItemData$FlavorData flavor;
	public JumpItemData$ItemType itemType;
	public WeaponItemType weaponItemType;
	public BaseWeapon$WeaponClass weaponClass;
	
}
