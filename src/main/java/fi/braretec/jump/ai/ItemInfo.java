package fi.braretec.jump.ai;

import fi.braretec.jump.data.JumpItemData.FlavorData;
import fi.braretec.jump.data.JumpItemData.ItemType;
import fi.braretec.jump.data.JumpItemData.WeaponItemType;
import fi.braretec.space.items.BaseWeapon.WeaponClass;

/**
 * A plain holder for an item's flavor, type and weapon details.
 */
public final class ItemInfo {
	public FlavorData flavor;
	public ItemType itemType;
	public WeaponItemType weaponItemType;
	public WeaponClass weaponClass;
	
}
