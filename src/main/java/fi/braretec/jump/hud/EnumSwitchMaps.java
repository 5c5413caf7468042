/*
 * Builds one int table per enum, indexed by a constant's ordinal and holding a case number counted
 * from 1, so a branch on an enum value can be taken by reading a small int. Each table is sized
 * from values().length, so every ordinal the enum has when it is loaded is a valid index. Every
 * assignment sits in its own try that swallows NoSuchFieldError, so a constant missing at runtime
 * leaves its slot at 0 instead of failing class initialization. Slots that are never assigned also
 * read 0, a value no entry here uses. All tables are filled in the single static initializer.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.JumpItemData$HangarType;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.items.BaseWeapon;

/**
 * Ordinal lookup tables used by switches over enums in this package.
 */
final class EnumSwitchMaps {
	/**
	 * This is the only table created in its field initializer; Java runs static field initializers
	 * and static blocks in textual order, so the array exists before the block below writes into
	 * it.
	 */
	static final int[] $SwitchMap$fi$braretec$jump$data$Dialogs$DragType = new int[Dialogs.DragType.values().length];
	/**
	 * Assigned inside the static block, each just before its own entries; as a static final field
	 * it must be assigned exactly once there.
	 */
	static final int[] $SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable;
	static final int[] $SwitchMap$fi$braretec$jump$hud$UpgradeScreen$InvType;
	static final int[] $SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute;
	static final int[] $SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass;
	static final int[] $SwitchMap$fi$braretec$space$entities$ShipSlot$Type;
	static final int[] $SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType;
	static final int[] $SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton;

	static {
		// Reading the ordinal of an absent constant throws NoSuchFieldError; catching it here
		// skips just that entry, and the remaining entries of the table are still set.
		try {
			// Case numbers follow the order of these try blocks, not the enum's declaration order:
			// Inv gets 1 and Ship gets 4 whatever their ordinals are. For example, if Ship's
			// ordinal were 0, slot 0 would hold 4.
			$SwitchMap$fi$braretec$jump$data$Dialogs$DragType[Dialogs.DragType.Inv.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$Dialogs$DragType[Dialogs.DragType.Outside.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$Dialogs$DragType[Dialogs.DragType.Shop.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$Dialogs$DragType[Dialogs.DragType.Ship.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		// UpgradeHighlightable gets six numbers, OutSide at 1 through Upgrades at 6. A constant
		// not listed here keeps 0.
		$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable = new int[UpgradeScreen.UpgradeHighlightable.values().length];
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.OutSide.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.PlayerInv.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.Shop.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.Stats.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.BuildDesc.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeHighlightable[UpgradeScreen.UpgradeHighlightable.Upgrades.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		// InvType gets three entries: Shop 1, Outside 2 and Player 3.
		$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$InvType = new int[UpgradeScreen.InvType.values().length];
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$InvType[UpgradeScreen.InvType.Shop.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$InvType[UpgradeScreen.InvType.Outside.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$InvType[UpgradeScreen.InvType.Player.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		// ItemAttribute has the longest table, 23 entries from Accuracy at 1 to Hull at 23.
		// Because numbering runs in listing order, a new entry needs its own try block and the
		// next free number, here 24, so existing numbers stay put.
		$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute = new int[JumpItemData$ItemAttribute.values().length];
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Accuracy.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Burst.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Cooldown.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Critical.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.EnergyCapacity.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.EnergyRegen.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.HullDamage.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.ShieldCapacity.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.ShieldDamage.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.EnergyCost.ordinal()] = 10;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Speed.ordinal()] = 11;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Armor.ordinal()] = 12;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Continuous.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.FTLDistance.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.FTLRegen.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Range.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.ShieldRegen.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Thrusters.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.MaxShips.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.DrainShield.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Healing.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.ShieldBoost.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$ItemAttribute[JumpItemData$ItemAttribute.Hull.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
		}
		// WeaponClass gets four entries, Energy 1 through Physical 4.
		$SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass = new int[BaseWeapon$WeaponClass.values().length];
		try {
			$SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass[BaseWeapon$WeaponClass.Energy.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass[BaseWeapon$WeaponClass.Laser.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass[BaseWeapon$WeaponClass.Missile.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$items$BaseWeapon$WeaponClass[BaseWeapon$WeaponClass.Physical.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		// ShipSlot.Type gets six entries ending with InvOnly at 6. The tables are independent: 4
		// stands for Hangar here but for Shuttle in the HangarType table, so a number only has
		// meaning together with its table.
		$SwitchMap$fi$braretec$space$entities$ShipSlot$Type = new int[ShipSlot.Type.values().length];
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.Big.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.Core.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.Engine.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.Hangar.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.Small.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$space$entities$ShipSlot$Type[ShipSlot.Type.InvOnly.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		// HangarType gets four entries: Bomber 1, Drone 2, Fighter 3 and Shuttle 4.
		$SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType = new int[JumpItemData$HangarType.values().length];
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType[JumpItemData$HangarType.Bomber.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType[JumpItemData$HangarType.Drone.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType[JumpItemData$HangarType.Fighter.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$data$JumpItemData$HangarType[JumpItemData$HangarType.Shuttle.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		// UpgradeScreenButton gets nine entries; the slot buttons take 1 to 4, and NextShip and
		// PrevShip take 8 and 9.
		$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton = new int[UpgradeScreen.UpgradeScreenButton.values().length];
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.BigSlot1.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.BigSlot2.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.SmallSlot1.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.SmallSlot2.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.Exit.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.Upgrade.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.BuyItem.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.NextShip.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
		}
		try {
			// This is the last assignment in the block, which runs once, when the class is first
			// initialized.
			$SwitchMap$fi$braretec$jump$hud$UpgradeScreen$UpgradeScreenButton[UpgradeScreen.UpgradeScreenButton.PrevShip.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
		}
	}
}
