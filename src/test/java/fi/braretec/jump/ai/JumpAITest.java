package fi.braretec.jump.ai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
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
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The strategic AI (JumpAI, as GameState creates it) on a three-sector line 150 px apart (one jump
 * each): an enemy spawn sector with two raiders, a weaker sector the player has cleared, and the
 * player's sector. On the player's turn the AI sends the spawn sector's ships toward the cleared
 * player sector, and none into the player's own sector.
 */
public class JumpAITest {

	private StarMap map;
	private JumpAI ai;
	private SectorView spawn;
	private SectorView cleared;
	private SectorView home;
	private BasicShip player;
	private BasicShip raider1;
	private BasicShip raider2;

	@BeforeClass
	public static void library() throws Exception {
		GdxTestApp.start();
		JumpDataParser.fetcher = new JumpDataParser.ParsedFetcher();
		JumpDataParser.parse(new FileHandle(new File(JumpAITest.class.getResource("/library/jumpdata").toURI())));
		Game.audio = new AssetLibrary() {
			@Override
			public FrameAnimation getAnimation(String name) {
				return frame(name);
			}

			@Override
			public FrameAnimation getAnimation(String name, boolean load) {
				return frame(name);
			}

			@Override
			public BoneAnimation getBoneAnimation(String name, boolean load) {
				return new BoneAnimation(new Bone(), name);
			}
		};
		Library.initLocaleCaches();
		GdxTestApp.run(() -> {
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

	/** GameState's constructor builds the whole HUD; the AI only needs its map and player ship. */
	private static GameState gameState(StarMap map, BasicShip player) throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		GameState state = (GameState) ((sun.misc.Unsafe) f.get(null)).allocateInstance(GameState.class);
		Field playerShip = GameState.class.getDeclaredField("playerShip");
		playerShip.setAccessible(true);
		playerShip.set(state, player);
		state.starMap = map;
		return state;
	}

	private static SectorView sector(StarMap map, JumpSector.Type type, int x) {
		SectorView sector = new SectorView(type);
		sector.setPos(x, 0);
		map.getSectors().add(sector);
		sector.setSectorMap(map);
		return sector;
	}

	@Before
	public void setUp() throws Exception {
		GdxTestApp.run(() -> {
			EntityManager entities = new EntityManager();
			map = new StarMap();
			map.clearSectors();
			NamedSide human = new NamedSide("h", "Human");
			NamedSide trolgar = new NamedSide("t", "Trolgars");
			human.addChild(trolgar, true);
			spawn = sector(map, JumpSector.Type.Spawn, 0);
			cleared = sector(map, JumpSector.Type.Normal, 150);
			home = sector(map, JumpSector.Type.Normal, 300);
			cleared.setPlayerCleared(true);
			cleared.setSectorDifficultyColor(new Color(0.5f, 0, 0, 1).toFloatBits());
			player = ShipBuilder.createShip(JumpDataParser.getLoadout("274"), human);
			home.getContent().addShip(player, false);
			raider1 = ShipBuilder.createShip(JumpDataParser.getLoadout("900"), trolgar);
			raider2 = ShipBuilder.createShip(JumpDataParser.getLoadout("900"), trolgar);
			spawn.getContent().addShip(raider1, false);
			spawn.getContent().addShip(raider2, false);
			GameState.instance = gameState(map, player);
			ai = new JumpAI(map, entities);
			return null;
		});
	}

	@Test
	public void fleetMovesTowardTheWeakerPlayerSector() throws Exception {
		assertSame(home, player.getJumpSector());
		GdxTestApp.run(() -> {
			ai.takeTurn(player);
			return null;
		});
		assertTrue(spawn.getContent().isShipJumping(raider1));
		assertNotNull(raider1.getAiScript());
		assertSame(cleared, raider1.getAiScript().target);
		assertTrue(spawn.getContent().isShipJumping(raider2));
		assertSame(cleared, raider2.getAiScript().target);
		assertFalse(home.getContent().isShipJumping(player));
	}
}
