package fi.braretec.jump.hud;

import com.badlogic.gdx.Input.Buttons;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A fight in the real game on the training map e1_1 (PC build): the player's blaster is installed on the upgrade
 * screen, the player travels into sector 1 where the enemy ship 900 waits, and, sent toward the enemy with PC move
 * orders, fights until the enemy is destroyed or escapes.
 */
public class BattleTest {

	@BeforeClass
	public static void boot() throws Exception {
		UpgradeScreenTest.boot();
	}

	@Test
	public void fightEndsWithTheEnemyDestroyedOrEscaping() throws Exception {
		// the player's blaster (item 20) goes from the inventory into the ship's big slot on the upgrade screen
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof UpgradeScreen
				&& !GameState.instance.getScreen2().isTransitioning()));
		UpgradeScreen screen = GdxTestApp.run(() -> (UpgradeScreen) GameState.instance.getScreen2());
		Thread.sleep(700);
		InventorySlot from = UpgradeScreenTest.slotHolding(screen.playerInventory, "20");
		ShipSlotWidget to = UpgradeScreenTest.bigSlot(screen);
		PlayDriver.drag(GdxTestApp.run(() -> from.getX()), GdxTestApp.run(() -> from.getY()),
				GdxTestApp.run(() -> to.getX()), GdxTestApp.run(() -> to.getY()));
		assertNotNull("blaster installed", GdxTestApp.run(() -> to.getModule()));
		PlayDriver.click(GdxTestApp.run(() -> screen.exitButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen));

		JumpSector one = GdxTestApp.run(() -> {
			for (JumpSector s : GameState.instance.starMap.getSectors())
				if (s.getId().equals("1"))
					return s;
			return null;
		});
		GdxTestApp.run(() -> {
			GameState.instance.travelToSector(one);
			return null;
		});
		SpaceShip[] enemy = new SpaceShip[1];
		BasicShip player = GdxTestApp.run(() -> GameState.getActiveShip());
		long end = System.currentTimeMillis() + 30000;
		while (enemy[0] == null || !GdxTestApp.run(() -> UpgradeScreenTest.ships().contains(player, true))) {
			assertTrue("player and enemy in the world", System.currentTimeMillis() < end);
			PlayDriver.closeTalkOrOffer();
			enemy[0] = GdxTestApp.run(() -> EntityManager.instance.findEntityById(5));
			Thread.sleep(300);
		}
		int enemyFull = GdxTestApp.run(() -> enemy[0].getHealth());
		// the player's ship is selected and sent toward the enemy (left click on it, right click near the enemy); the
		// turrets fire on their own, and the fight ends when the enemy leaves the world: destroyed, or, outgunned, it
		// escapes (the battle AI's retreat, one time in two)
		float x = GdxTestApp.run(() -> player.getX()), y = GdxTestApp.run(() -> player.getY());
		PcOrdersTest.clickWorld(x, y, Buttons.LEFT);
		// the turret's kill takes 50-75 s alone on a loaded machine (game time is capped at 0.033 s a frame)
		end = System.currentTimeMillis() + 180000;
		boolean escaping = false;
		while (GdxTestApp.run(() -> UpgradeScreenTest.ships().contains(enemy[0], true))) {
			assertTrue("the fight ends", System.currentTimeMillis() < end);
			PlayDriver.closeTalkOrOffer();
			float[] near = GdxTestApp.run(() -> {
				float dx = player.getX() - enemy[0].getX(), dy = player.getY() - enemy[0].getY();
				float d = Math.max(1, (float) Math.hypot(dx, dy));
				return new float[] { enemy[0].getX() + dx / d * 60, enemy[0].getY() + dy / d * 60 };
			});
			PcOrdersTest.clickWorld(near[0], near[1], Buttons.RIGHT);
			escaping |= GdxTestApp.run(() -> ((PursuitAi) enemy[0].getPendingAi()).isEscaping());
			Thread.sleep(1000);
		}
		int left = GdxTestApp.run(() -> enemy[0].getHealth());
		assertTrue("destroyed by the player's turret (" + left + "/" + enemyFull + ") or escaped",
				left <= 0 || (escaping && left > 0));
	}
}
