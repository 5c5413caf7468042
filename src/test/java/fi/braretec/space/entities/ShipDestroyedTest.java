package fi.braretec.space.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.jump.NamedSide;
import fi.braretec.space.items.ChargeModule;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.space.managers.EntityManager;

/**
 * A ship whose hull reaches zero expires, and the first droppable item of its inventory is put into
 * the world with the wreck: it joins the ship's items at the ship's position and floats free once
 * the explosion ends.
 */
public class ShipDestroyedTest {

	private BasicShip ship;
	private ToggleModule plain;
	private ToggleModule missionItem;
	private ChargeModule crate;

	@Before
	public void setUp() {
		// The wreck's effects and the ships look their art up by name, so every name used must be
		// registered first.
		Game.audio = new AssetLibrary();
		FrameAnimation anim = new FrameAnimation(new PartGroup[0], "a", 0.1f);
		Game.audio.putAnimation("repairOverlay", anim);
		// the wreck's crate, scrap, upgrade point and repair kit art
		for (String name : new String[] { "crate1", "cdebris1", "cdebris2", "cdebris3", "cdebris4", "cdebris5", "upgradePoint", "repairKit" }) {
			Game.audio.putAnimation(name, anim);
		}
		// Built before the ship; the test reaches it only through EntityManager.instance.
		new EntityManager();
		ship = new BasicShip(new NamedSide("p", "Pirates"));
		ship.setLoadout(null, null);
		ship.setMaxHealth(100);
		ship.setPosition(200, 300);
		plain = new ToggleModule(null);
		missionItem = new ToggleModule(null);
		missionItem.setMissionItem(true);
		crate = new ChargeModule(null);
		ship.getInventory().addItem(plain);
		ship.getInventory().addItem(missionItem);
		ship.getInventory().addItem(crate);
	}

	@Test
	public void hullAboveZeroKeepsTheShip() {
		// 99 of 100 hull leaves 1.
		ship.damage(99);
		assertFalse(ship.isExpired());
		// A live ship releases nothing.
		assertEquals(0, ship.getItems().size);
	}

	@Test
	public void destroyedShipReleasesItsFirstDroppableItem() {
		ship.damage(100);
		assertTrue(ship.isExpired());

		// the plain module stays behind; only the first droppable item (the mission item) goes
		assertEquals(1, ship.getItems().size);
		assertSame(missionItem, ship.getItems().first());
		// The released item starts at the ship's position, (200, 300).
		assertEquals(200, missionItem.getTargetVector().x, 0.001f);
		assertEquals(300, missionItem.getTargetVector().y, 0.001f);

		// the wreck explodes and leaves the item floating in space
		boolean floating = false;
		// At most 200 steps of 0.1 s, 20 s of game time, for the explosion to end; stops as soon
		// as the item floats.
		for (int i = 0; i < 200 && !floating; i++) {
			EntityManager.instance.update(0.1f);
			for (ItemFloatingInSpace item : EntityManager.instance.getItems()) {
				// Once set, the flag stays true.
				floating |= item.getContent() == missionItem;
			}
		}
		assertTrue(floating);
	}
}
