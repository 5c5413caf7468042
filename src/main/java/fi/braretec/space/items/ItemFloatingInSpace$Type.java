package fi.braretec.space.items;

/**
 * Save and load depend on this type; Decoration is the only one whose animation is stored by name.
 */
public enum ItemFloatingInSpace$Type {Item, Scrap, UpgradePoints, Repair, Stash, Decoration, BP}
