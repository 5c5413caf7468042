package fi.braretec.space.items;

/**
 * Marks items that are cargo: a destroyed ship drops them instead of losing them.
 */
public interface Cargo {
}
