package fi.braretec.space.items;

import fi.braretec.space.entities.ShipPart;
import fi.braretec.utils.XmlNode;

/**
 * Distress beacon module: a stack of charges, one of which is used each time the ship scoops.
 */
public final class EnergyModule extends ToggleModule implements StackProvider {
	private final DefaultItemStack stack;

	public EnergyModule(final ShipPart part) {
		super(part);
		// Stack state is saved and loaded on the item's own node, next to id, hp, lvl and the u
		// attributes.
		stack = new DefaultItemStack(this, 1);
	}

	@Override
	public ItemStack getStack() {
		return stack;
	}

	@Override
	public void save(final XmlNode node) {
		super.save(node);
		stack.save(node);
	}

	@Override
	public void load(final XmlNode node) {
		super.load(node);
		stack.load(node);
	}
}
