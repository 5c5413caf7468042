package fi.braretec.space.items;

/**
 * Kinds of stash content and traps.
 */
public enum ItemFloatingInSpace$StashType {Mission, FighterTrap, NukeTrap, EMPTrap, Empty, SummonTrap}
