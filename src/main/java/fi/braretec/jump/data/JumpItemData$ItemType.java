/*
 * Item categories; hangar and motor data pass theirs to the base constructor.
 */
package fi.braretec.jump.data;

public enum JumpItemData$ItemType
{
	Core,
	Hangar,
	Weapon,
	Motor,
	Aux;
}
