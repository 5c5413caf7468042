/*
 * Posted at the end of a jump. Resets the map camera, then, for every ship in every entity group,
 * adds the ship to the HUD and sets its alpha from SectorView.worldColor.
 */
package fi.braretec.jump;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.map.SectorView;
import fi.braretec.space.entities.SpaceShip;

import java.util.Iterator;

final class WorldColorRunnable implements Runnable {
	final JumpTransition parent;

	WorldColorRunnable(JumpTransition parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.game.mapController.resetCamera();
		Iterator<Array<SpaceShip>> listIterator = parent.game.entityManager.getEntityGroups().iterator();
		while (listIterator.hasNext()) {
			Array<SpaceShip> list = listIterator.next();
			Iterator<SpaceShip> shipIterator = list.iterator();
			while (shipIterator.hasNext()) {
				SpaceShip ship = shipIterator.next();
				parent.game.hudScreen.addShip(ship);
				ship.setAlpha(SectorView.worldColor);
			}
		}
	}
}
