package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import java.util.concurrent.Callable;

import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipInventory;

/**
 * Task that moves the crew of one ship into another: the inventory items go over to the new
 * ship, then onTransferred hands control to it. Run it through a TaskRunner.
 */
public abstract class ShipTransfer implements Callable<Void> {
	protected final BasicShip source;
	protected final BasicShip target;

	public ShipTransfer(final BasicShip source, final BasicShip target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public final Void call() {
		final ShipInventory from = source.getInventory();
		final ShipInventory to = target.getInventory();
		final Array<Targetable> items = from.getItems();
		// Always takes index 0 because removeItem shrinks the list. The loop ends only if each
		// removal really takes the item out.
		while (items.size > 0) {
			final Targetable item = items.get(0);
			from.removeItem(item);
			to.addItem(item);
		}
		// Called only after every item has moved over.
		onTransferred(target);
		return null;
	}

	/**
	 * Called once the items are on the new ship.
	 */
	public abstract void onTransferred(BasicShip ship);
}
