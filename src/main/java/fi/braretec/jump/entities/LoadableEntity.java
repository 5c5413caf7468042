package fi.braretec.jump.entities;

import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.DefaultShip;

public final class LoadableEntity extends DefaultShip {
	
	public LoadableEntity(final SceneNode node) {
		super(node);
	}
	
	@Override
	public final void setData(final ShipData data) {
		super.setData(data);
		// The mover is set again after the data is applied, so the ship keeps its own mover.
		this.setMover(this.shipMover);
	}
}
