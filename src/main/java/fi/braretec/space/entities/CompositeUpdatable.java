/*
 * Runs two Updatables as one, calling first and then second on each update, and holds a ship
 * reference.
 */
package fi.braretec.space.entities;

final class CompositeUpdatable implements Updatable {

	final SpaceShip ship;
	final Updatable first;
	final Updatable second;

	CompositeUpdatable(SpaceShip ship, Updatable u1, Updatable u2) {
		this.ship = ship;
		first = u1;
		second = u2;
	}

	@Override
	public final void update() {
		first.update();
		second.update();
	}

}
