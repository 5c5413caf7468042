/*
 * A design grid cell that holds candidate parts. During a build it also carries links to its four
 * neighbours and the part chosen for it, and reset clears both.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;

import java.util.Iterator;

public final class DesignBlock {

	DesignBlock west;
	DesignBlock east;
	DesignBlock north;
	DesignBlock south;
	ShipPart selectedPart;
	private boolean dirty;
	public final int x;
	public final int y;

	final Array<ShipPart> parts;

	public DesignBlock(int x, int y) {
		this.x = x;
		this.y = y;
		parts = new Array<ShipPart>();
	}

	public final void addPart(ShipPart s) {
		parts.add(s);
	}

	public final ShipPart pickRandomPart(SpaceShip owner) {
		if (parts.size == 0)
			return null;
		return createPart(Game.random.nextInt(parts.size), owner);
	}

	public final void reset() {
		dirty = false;
		selectedPart = null;
		west = null;
		south = null;
		east = null;
		north = null;
	}

	/**
	 * Copies the part at index variation for owner. The copy's layer is the first index that holds
	 * that same object, which equals variation unless the object is also listed earlier.
	 */
	public final ShipPart createPart(int variation, SpaceShip owner) {
		ShipPart source = parts.get(variation);
		ShipPart copy = source.copyFor(owner);
		int i = 0;
		for (Iterator it = parts.iterator(); it.hasNext(); i++) {
			if ((ShipPart) it.next() == source)
				break;
		}
		copy.setLayer(i);
		return copy;
	}
}
