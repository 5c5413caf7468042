/*
 * Orders floating items by ascending amount for an inventory panel, returning a negative, zero or
 * positive result as Comparator requires; the comparator is raw, so both arguments must be
 * ItemFloatingInSpace or the casts throw ClassCastException.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.ItemFloatingInSpace;

import java.util.Comparator;

final class FloatingItemComparator implements Comparator {
	final InventoryPanel screen;

	FloatingItemComparator( InventoryPanel panel) {
		this.screen=panel;
	}

	@Override
	public final int compare( Object first, Object second) {
		ItemFloatingInSpace view=(ItemFloatingInSpace) first;
		ItemFloatingInSpace other = (ItemFloatingInSpace) second;
		// Equal amounts give 0, so a stable sort keeps their prior order; for example amounts 5
		// and 3 return 1 and place the 3 first.
		if(view.getAmount()>other.getAmount())
			return 1;
		if(view.getAmount()<other.getAmount())
			return -1;
		return 0;
	}
}
