/*
 * Steps through one whole fight in a running game, with each stage ending only when a
 * PlayDriver.waitUntil condition holds and every read of game state made inside GdxTestApp.run.
 * loneHostileIn picks the target sector, the star map's buttons make the jump, raw InputProcessor
 * calls select the player's ship, and PcOrdersTest.orderAt gives the chase orders. The enemy's
 * removal from UpgradeScreenTest.ships() marks its end, and a rise in the hold's getShieldCount
 * marks the scrap as taken in.
 */
package fi.braretec.jump.hud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sector fight after a jump with no dialog, in the real game on an Easy map (PC build, seed 12345): with the blaster
 * fitted at the start, the star map's jump button takes the player's ship into a sector where a hostile waits and
 * nothing is to be answered; once the jump has ended the HUD takes orders again: one
 * left click selects the ship, right clicks send it at the enemy, and its turret fires on its own until the enemy is
 * destroyed; the wreck's scrap is then taken in.
 */
public class BattleTest {

	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(false);
		PlayDriver.pressContinue(PlayDriver.openEasy(12345L));
		// the map's opening popups (briefing notes) are answered
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			// Each poll closes one talk or offer, until the HUD screen is up, settled and shows
			// the Inv button.
			return GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
					&& !GameState.instance.getScreen2().isTransitioning() && JumpHud.HudButton.Inv.getOnStage());
		});
	}

	/** The sector's one ship when it is hostile to the player's (no other ship takes part in the fight), or null. */
	static SpaceShip loneHostileIn(JumpSector sector) {
		BasicShip player = GameState.getActiveShip();
		// A sector with zero ships or several ships yields null.
		SpaceShip s = sector.getContent().getShips().size == 1 ? sector.getContent().getShips().first() : null;
		// The ship counts only when its owner differs from the player's and contains the player's
		// owner as a child.
		return s != null && s.owner != player.owner && s.owner.containsChild(player.owner) ? s : null;
	}

	@Test
	public void fightAfterAJumpWithNoDialogEndsWithTheEnemyDestroyed() throws Exception {
		// the star map's jump button takes the ship into the nearest sector in range where a lone hostile waits
		BasicShip player = GdxTestApp.run(() -> GameState.getActiveShip());
		JumpSector target = GdxTestApp.run(() -> {
			JumpSector here = player.getJumpSector(), best = null;
			// Among the jumpable sectors other than the current one, the closest by squared
			// distance that passes the range check wins.
			for (JumpSector s : GameState.instance.starMap.getSectors())
				if (s != here && s.getType().isJumpable() && loneHostileIn(s) != null
						&& here.getPos().dst2(s.getPos()) <= player.getMotor().getFtlRange()
						&& (best == null || here.getPos().dst2(s.getPos()) < here.getPos().dst2(best.getPos())))
					best = s;
			return best;
		});
		assertNotNull("a hostile within jump range", target);
		SpaceShip enemy = GdxTestApp.run(() -> loneHostileIn(target));
		PlayDriver.click(PlayDriver.field(DesktopHud.instance, "starmapButton"));
		JumpScreen map = PlayDriver.waitFor(JumpScreen.class);
		PlayDriver.touchSector(target);
		PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump)));
		// All four must hold: the ship is in the target, the map controller has settled, the enemy
		// is among the ships and HUD input is unlocked.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> player.getJumpSector() == target
				&& !GameState.instance.mapController.isTransitioning() && UpgradeScreenTest.ships().contains(enemy, true)
				&& !GameState.instance.getHudScreen().isInputLocked()));
		assertTrue("no dialog on arrival", PlayDriver.deepestChild() instanceof JumpHudScreen);

		// once the jump has ended and the HUD takes input again, one left click on the ship selects it: the pointer is
		// moved onto it, then pressed and released within one frame, as a quick click of a real mouse is
		float[] at = PlayDriver.worldToLayout(GdxTestApp.run(() -> player.getX()), GdxTestApp.run(() -> player.getY()));
		GdxTestApp.run(() -> {
			// Layout coordinates become screen pixels, and y is flipped because input y counts
			// down from the top of the window.
			int sx = (int) BaseInputProcessor.toScreenX(at[0] - Settings2.screenOffsetX);
			int sy = Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(at[1] - Settings2.screenOffsetY);
			Gdx.input.getInputProcessor().mouseMoved(sx, sy);
			Gdx.input.getInputProcessor().touchDown(sx, sy, 0, Buttons.LEFT);
			return Gdx.input.getInputProcessor().touchUp(sx, sy, 0, Buttons.LEFT);
		});
		assertTrue("selected by one click", GdxTestApp.run(() -> DesktopHud.instance.selector.isSelected(player)));
		// right clicks beside the enemy, again as it moves, send the ship after it; its turret fires on its own until
		// the enemy is destroyed
		PlayDriver.waitUntil(180, () -> {
			// The enemy's position is read anew on every poll, so each order follows its latest
			// position, 60 units to its right.
			float[] near = GdxTestApp.run(() -> new float[] { enemy.getX() + 60, enemy.getY() });
			PcOrdersTest.orderAt(near[0], near[1]);
			return GdxTestApp.run(() -> !UpgradeScreenTest.ships().contains(enemy, true));
		});
		assertTrue("destroyed", GdxTestApp.run(() -> enemy.getHealth()) <= 0);
		// the wreck's scrap is pulled in and taken into the hold
		int scrap = GdxTestApp.run(() -> player.getInventory().getShieldCount());
		// The count was read before the wait, so any later increase, whatever its size, ends the
		// wait.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> player.getInventory().getShieldCount() > scrap));
	}
}
