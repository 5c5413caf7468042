package fi.braretec.space.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fi.braretec.space.items.DefaultItemStack;
import fi.braretec.space.items.EnergyModule;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

/**
 * Two equal stackable items share one inventory entry (merged as the upgrade screen merges them),
 * which the inventory finds by its mission item identifier (also through a save) and uses up one charge at a time.
 */
public class InventoryStackTest {

	/**
	 * Each call builds a new, equal beacon whose id and mission item identifier are both "beacon".
	 */
	private static EnergyModule beacon() {
		EnergyModule m = new EnergyModule(null);
		m.setId("beacon");
		m.setItemIdentifier("beacon");
		return m;
	}

	@Test
	public void equalItemsStackAndAreFoundById() {
		ShipInventory inventory = new ShipInventory();
		ToggleModule other = new ToggleModule(null);
		other.setId("boost");
		other.setItemIdentifier("boost");
		inventory.addItem(other);
		EnergyModule first = beacon();
		inventory.addItem(first);
		// Adding the same instance again makes no new entry: the 2 entries are the boost and the
		// beacon.
		inventory.addItem(first);
		assertEquals(2, inventory.getItems().size);

		ItemStack stack = ItemStacks.asStack(first);
		// Absorbing an equal beacon raises the count to 2; the second item gets no entry of its
		// own.
		stack.absorb(ItemStacks.asStack(beacon()));
		assertEquals(2, stack.getCount());
		assertSame(first, inventory.findItem("beacon"));
		assertSame(other, inventory.findItem("boost"));
		assertNull(inventory.findItem("none"));

		// one charge per use; the entry goes when the stack is empty
		inventory.useScoop();
		assertSame(first, inventory.findItem("beacon"));
		// The count fell through the inventory, so asStack gives the item's own stack, not a copy.
		assertEquals(1, stack.getCount());
		inventory.useScoop();
		assertNull(inventory.findItem("beacon"));
		assertEquals(1, inventory.getItems().size);
	}

	@Test
	public void stackKeepsItsCountAndIdsThroughSaveAndLoad() {
		EnergyModule saved = beacon();
		DefaultItemStack stack = (DefaultItemStack) saved.getStack();
		stack.absorb(beacon().getStack());
		// An extra id on the stack; findItem matches it too.
		stack.addId("m7");
		XmlNode node = FastXMLReader.createElement("f");
		saved.save(node);

		EnergyModule loaded = new EnergyModule(null);
		loaded.load(node);
		assertEquals(2, loaded.getStack().getCount());
		assertTrue(loaded.getStack().hasId("m7"));
		ShipInventory inventory = new ShipInventory();
		inventory.addItem(loaded);
		assertSame(loaded, inventory.findItem("beacon"));
		assertSame(loaded, inventory.findItem("m7"));
	}
}
