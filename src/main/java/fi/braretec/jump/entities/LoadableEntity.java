package fi.braretec.jump.entities;

import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.DefaultShip;

/**
 * A DefaultShip whose behavior is set to its ship mover each time a loadout is loaded.
 */
public final class LoadableEntity extends DefaultShip {
	
	public LoadableEntity(final SceneNode node) {
		super(node);
	}
	
	@Override
	public final void loadFromLoadout(final ShipData data) {
		super.loadFromLoadout(data);
		// Set after the base load, so this behavior is in place when loading finishes.
		this.setBehavior(this.shipMover);
	}
}
