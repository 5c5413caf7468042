/*
 * Parses the shipped library/jumpdata once into a ParsedFetcher held in JumpDataParser's static
 * fetcher, then checks what the tests read back: the training map e1_1 with its three placements
 * and triggers, mission m1, the loadouts of ships 274 and 900, the items grouped by side, item
 * versions built from changes, and trigger events that fire once and survive a save and load
 * through XML. The tests share that parsed state.
 */
package fi.braretec.jump.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipDesign;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped library/jumpdata: the training map, its mission, a loadout whose items fit its design,
 * item versions and the once-only trigger events.
 */
public class JumpDataParserTest {

	@BeforeClass
	public static void parse() {
		JumpDataParser.fetcher = new JumpDataParser.ParsedFetcher();
		// getPath of the resource URL is used as a file path, so the data must sit unpacked in a
		// directory on the test class path.
		JumpDataParser.parse(new FileHandle(new File(JumpDataParserTest.class.getResource("/library/jumpdata").getPath())));
	}

	@Test
	public void trainingMapIsFirst() {
		Array<String> maps = JumpDataParser.getAllMaps();
		assertEquals("e1_1", maps.first());
		Maps.GameMap map = JumpDataParser.getMap("e1_1");
		assertEquals("e1_1", map.getName());
		assertEquals(3, map.getPlacements().size);
		assertEquals("0", map.getStartSector());
		assertEquals("2", map.getEndSector());
		assertNotNull(map.getShipList());
		assertEquals(2, map.getTrigger().getEvents(Maps$TriggerType.onEnter).size);
		// placement 1 starts with the enemy ship spawn and offers the mission on entering
		Maps.MapSectorPlacement p1 = map.getPlacements().get(1);
		// Placement 1 has one spawn group at start, whose first spawnable is ship 900.
		assertEquals(1, p1.getSpawnsAtStart().size);
		Spawns.ShipSpawn ship = (Spawns.ShipSpawn) p1.getSpawnsAtStart().first().getSpawnables().first();
		assertEquals("900", ship.ship.id);
		assertEquals(1, p1.getJumpSectorData().mapSector.getTrigger().getEvents(Maps$TriggedEventType.Mission).size);
	}

	@Test
	public void missionOfTheMap() {
		Missions$Mission mission = JumpDataParser.getMission("m1");
		assertNotNull(mission);
		assertEquals(Missions.MissionType.ClearSector, mission.getType());
		assertEquals(1, mission.getParams().getParams().size);
		Missions.SectorParameter p = (Missions.SectorParameter) mission.getParams().getParams().first();
		assertEquals("1", p.sector.id);
		assertEquals(1, mission.getTrigger().getEvents(Maps$TriggedEventType.Reward).size);
	}

	@Test
	public void loadoutItemsFitItsDesign() {
		for (String id : new String[] { "274", "900" }) {
			ShipData loadout = JumpDataParser.getLoadout(id);
			assertNotNull(id, loadout);
			ShipDesign design = loadout.getDesign();
			assertNotNull(id, design);
			// As asserted, getMainItemData holds the Core slot type and getCoreItemData the Engine
			// type.
			assertEquals(ShipSlot.Type.Core, loadout.getMainItemData().getSlotType());
			assertEquals(ShipSlot.Type.Engine, loadout.getCoreItemData().getSlotType());
			assertEquals(1, loadout.getInventoryItems().size);
			assertEquals(ShipSlot.Type.Big, loadout.getInventoryItems().first().getSlotType());
		}
		// items are grouped by the side they are sold to
		assertTrue(JumpDataParser.getItemsForSide("Human").containsValue(JumpDataParser.getItem("84")));
		assertFalse(JumpDataParser.getItemsForSide("Human").containsValue(JumpDataParser.getItem("tgun")));
	}

	@Test
	public void itemVersionPlusChange() {
		JumpItemData$ItemData base = JumpDataParser.getItem("core");
		Changes$ItemVersionImpl v = new Changes$ItemVersionImpl(base, "core");
		v.setId("c1");
		Changes$BasicChangeProperty cost = new Changes$BasicChangeProperty("buyCost");
		// false adds an absolute 100: with the base cost of 250 the version costs 350.
		cost.setNewInt(100, Changes.ChangeOperator.PLUS, false);
		v.addChange(cost);
		assertEquals(base.getCost() + 100, v.getCost());
		Changes$BasicChangeProperty percent = new Changes$BasicChangeProperty("buyCost");
		// true makes this a percentage of the value the earlier change produced: 350 plus 50
		// percent gives 525, computed here as 350 * 3 / 2.
		percent.setNewInt(50, Changes.ChangeOperator.PLUS, true);
		v.addChange(percent);
		assertEquals((base.getCost() + 100) * 3 / 2, v.getCost());
		// The base item keeps its cost of 250; the changes only affect the version.
		assertEquals(250, base.getCost());
		assertEquals("c1", v.getId());
	}

	@Test
	public void triggerFiresItsRewardOnce() {
		final int[] given = new int[1];
		// The anonymous subclass counts its firings in a one-element array, since it cannot assign
		// to a local int.
		Maps$RewardEventTrigger<Maps$TriggerType> event = new Maps$RewardEventTrigger<Maps$TriggerType>(Maps$TriggerType.onEnter) {
			@Override
			public void trigged(JumpSector sector) {
				given[0]++;
			}
		};
		event.addReward(Rewards.getReward(Rewards.RewardType.Money));
		Maps$TriggerTypeTrigger trigger = new Maps$TriggerTypeTrigger();
		trigger.addEvent(event);
		// An onExit trigger does not fire an event registered for onEnter.
		trigger.trigger(Maps$TriggerType.onExit, (JumpSector) null);
		assertEquals(0, given[0]);
		trigger.trigger(Maps$TriggerType.onEnter, (JumpSector) null);
		// The second onEnter finds the event done and does not fire it again.
		trigger.trigger(Maps$TriggerType.onEnter, (JumpSector) null);
		assertEquals(1, given[0]);
		assertTrue(event.isDone());
		// Done events are dropped from both the trigger-type and the event-type lists.
		trigger.removeTriggedEvents();
		assertEquals(0, trigger.getEvents(Maps$TriggerType.onEnter).size);
		assertFalse(trigger.getEvents(Maps$TriggedEventType.Reward).size > 0);
	}

	@Test
	public void triggerSavesAndLoadsItsEvents() {
		Maps.GameMap map = JumpDataParser.getMap("e1_1");
		Maps$Trigger<Maps$TriggerType> trigger = map.getTrigger();
		((Maps$RewardEventTrigger<Maps$TriggerType>) trigger.getEvents(Maps$TriggedEventType.Reward).first()).setAlreadyTrigged(true);
		XmlNode node = FastXMLReader.createElement("tr");
		trigger.saveValues(node);
		Maps$TriggerTypeTrigger loaded = new Maps$TriggerTypeTrigger();
		loaded.loadValues(node);
		assertEquals(2, loaded.getEvents(Maps$TriggerType.onEnter).size);
		Maps$RewardEventTrigger<?> reward = (Maps$RewardEventTrigger<?>) loaded.getEvents(Maps$TriggedEventType.Reward).first();
		assertTrue(reward.isDone());
		// The loaded reward is a MoneyReward of 100 scrap, read back from the map's data through
		// the node.
		assertEquals(100, ((Rewards.MoneyReward) reward.getReward()).scrap);
		assertEquals(1, loaded.getEvents(Maps$TriggedEventType.Dialog).size);
	}

	@Test
	public void itemVersionSavesAndLoads() {
		Changes$ItemVersionImpl v = new Changes$ItemVersionImpl(JumpDataParser.getItem("core"), "core");
		v.setId("c7");
		Changes$BasicChangeProperty prop = new Changes$BasicChangeProperty("shieldMaxCapacity");
		// ASSIGN sets shieldMaxCapacity to 300 whatever the base held.
		prop.setNewInt(300, Changes.ChangeOperator.ASSIGN, false);
		v.addChange(prop);
		XmlNode node = FastXMLReader.createElement("c7");
		v.save(node);
		JumpItemData$ItemData loaded = JumpItemData.parse(node);
		assertTrue(loaded instanceof Changes$ItemVersionImpl);
		assertEquals("c7", loaded.getId());
		assertEquals(1, ((Changes$ItemVersionImpl) loaded).getChanges().size);
		// The change touches only the shield, so the loaded version costs the same as the base
		// core.
		assertEquals(JumpDataParser.getItem("core").getCost(), loaded.getCost());
	}
}
