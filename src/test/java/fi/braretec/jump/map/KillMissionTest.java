package fi.braretec.jump.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.NamedSide;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A kill mission (KillTargetMission with a DestroyShip parameter) accepted on the star map: it
 * completes when its target ship dies, and it fails once its turn limit has passed (StarMap.jumpShips2
 * counts the turns down; a count below zero fails the mission).
 */
public class KillMissionTest {

	private StarMap map;
	private BasicShip target;
	private final Array<Missions.MissionTrigger> events = new Array<Missions.MissionTrigger>();

	@BeforeClass
	public static void library() throws Exception {
		GdxTestApp.start();
		Game.audio = new AssetLibrary() {
			@Override
			public FrameAnimation getAnimation(String name) {
				return frame(name);
			}

			@Override
			public FrameAnimation getAnimation(String name, boolean load) {
				return frame(name);
			}
		};
		Library.initLocaleCaches();
		GdxTestApp.run(() -> {
			JumpGame.texts = new Texts();
			JumpGame.saveGame = new SaveGame();
			JumpGame.saveGame.setGame(1);
			return null;
		});
	}

	private static FrameAnimation frame(String name) {
		TextureAsset dot = new TextureAsset(name, null, "", 0, 0, 0, 0);
		dot.region = new TextureRegion();
		return new FrameAnimation(new PartGroup[] { new PartGroup(new Part[] { new Part(0, 0, 0, 1, 1, 0, dot) }) }, name, 0.1f);
	}

	@Before
	public void setUp() throws Exception {
		GdxTestApp.run(() -> {
			map = new StarMap();
			map.clearSectors();
			map.addMissionListener((trigger, mission) -> events.add(trigger));
			JumpSector sector = new SectorView(JumpSector.Type.Normal);
			map.sectors.add(sector);
			sector.setSectorMap(map);
			map.currentSector = sector;
			new EntityManager();
			NamedSide player = new NamedSide("p", "Player");
			NamedSide enemy = new NamedSide("t", "Trolgars");
			player.addChild(enemy, true);
			GameState state = (GameState) unsafe().allocateInstance(GameState.class);
			Field playerShip = GameState.class.getDeclaredField("playerShip");
			playerShip.setAccessible(true);
			playerShip.set(state, new BasicShip(player));
			GameState.instance = state;
			target = new BasicShip(enemy);
			target.setTargetIndex(17);
			sector.getContent().addShip(target, false);
			return null;
		});
	}

	/** GameState's constructor builds the whole HUD; the map only needs its player ship. */
	private static sun.misc.Unsafe unsafe() throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return (sun.misc.Unsafe) f.get(null);
	}

	/** A kill mission on ship 17, accepted by the player. */
	private Missions$Mission accept(int turnLimit) throws Exception {
		return GdxTestApp.run(() -> {
			KillTargetMission builder = new KillTargetMission();
			KillShipParameter kill = KillTargetMission.createKillParameter("17");
			builder.addParameter(kill);
			Missions$Mission mission = builder.createMission();
			mission.setTurnLimit(turnLimit);
			kill.init(map);
			map.onMissionAnswered(mission, true);
			return mission;
		});
	}

	@Test
	public void completesWhenItsTargetDies() throws Exception {
		Missions$Mission mission = accept(3);
		KillShipParameter kill = (KillShipParameter) mission.getParams().getParams().first();
		assertSame(target, kill.getShip());
		GdxTestApp.run(() -> {
			map.jumpShips2();
			return null;
		});
		assertTrue(map.missions.contains(mission, true));
		GdxTestApp.run(() -> {
			map.triggerShipEvent(Maps$TriggerType.onDeath, target);
			map.jumpShips2();
			return null;
		});
		assertTrue(kill.isDone());
		assertFalse(map.missions.contains(mission, true));
		assertEquals(Missions.MissionTrigger.onFinish, events.peek());
	}

	@Test
	public void failsWhenItsTurnLimitPasses() throws Exception {
		Missions$Mission mission = accept(2);
		GdxTestApp.run(() -> {
			map.jumpShips2();
			map.jumpShips2();
			return null;
		});
		// the last turn of the limit is still playable
		assertEquals(0, mission.getTurnsLeft());
		assertTrue(map.missions.contains(mission, true));
		GdxTestApp.run(() -> {
			map.jumpShips2();
			return null;
		});
		assertFalse(map.missions.contains(mission, true));
		assertEquals(Missions.MissionTrigger.onFail, events.peek());
	}
}
