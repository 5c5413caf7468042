package fi.braretec.space.items;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.jump.NamedSide;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.utils.XmlNode;

/**
 * A turret aimed at a ship in range fires once its cooldown has run out, paying its energy cost from
 * the ship's energy core, and not at all while the core holds less than that.
 */
public class WeaponFiringTest {

	/** Counts the shots the turret tells its mount to fire. **/
	static final class CountingMount implements WeaponControl {
		int shots;

		public PooledList<Group> getAnimationSet() {
			return null;
		}

		public int getAmmo() {
			return 0;
		}

		public int getReload() {
			return 0;
		}

		public void updateWeapon(float delta) {
		}

		public void renderWeapon(Renderer renderer) {
		}

		public void reload() {
		}

		public BaseWeapon$WeaponClass getWeaponClass() {
			return null;
		}

		public void fire() {
		}

		/**
		 * Each shot reaches the mount as a stop() call, so shots are counted here; fire() counts
		 * nothing.
		 */
		public void stop() {
			shots++;
		}

		public void setFiring(boolean firing) {
		}

		public void setTarget(int cellX, int cellY) {
		}

		public int getRange() {
			return 0;
		}

		public int getDamage() {
			return 0;
		}

		public int getLevel() {
			return 1000;
		}
	}

	private EnergyCore core;
	private Turret turret;
	private CountingMount mount;

	/**
	 * A ship that does nothing by itself and has no weapon of its own, so only the turret acts.
	 */
	private static SpaceShip ship(NamedSide side) {
		return new SpaceShip(side) {
			public void update() {
			}

			public int getTypeId() {
				return 0;
			}

			public BaseWeapon getWeapon() {
				return null;
			}

			protected void updateShields() {
			}

			public void load(XmlNode node) {
			}
		};
	}

	@Before
	public void setUp() {
		Game.audio = new AssetLibrary();
		Game.audio.putAnimation("repairOverlay", new FrameAnimation(new PartGroup[0], "repairOverlay", 0.1f));
		SpaceShip ship = ship(new NamedSide("h", "Human"));
		// Core and turret sit on one part of the same ship, so the turret pays from this core.
		ShipPart part = new ShipPart(ship);
		core = new EnergyCore(part);
		ship.addItem(core);
		turret = new Turret(part, Turret$TurretType.Heavy);
		mount = new CountingMount();
		turret.setMount(mount);
		turret.setAttribute(JumpItemData$ItemAttribute.EnergyCost, 3);
		turret.setAttribute(JumpItemData$ItemAttribute.Cooldown, 1);
		// full accuracy: no random spread, so the turret stays on target
		turret.setAttribute(JumpItemData$ItemAttribute.Accuracy, 100);
		turret.refresh();
		// A full arc keeps the enemy inside it whatever the bearing.
		turret.setArc(360);
		turret.setHoldFire(false);
		ship.addItem(turret);

		SpaceShip enemy = ship(new NamedSide("p", "Pirates"));
		enemy.setPosition(100, 0);
		enemy.setHealth(100);
		// Locked directly, so no target search takes part.
		turret.lockTargetShip(enemy);
	}

	private void run(float seconds) {
		// Fixed 0.25 s steps: run(1) is 4 steps, run(0.25f) is 1.
		for (float t = 0; t < seconds; t += 0.25f) {
			turret.update(0.25f);
		}
	}

	@Test
	public void firesAfterEachReload() {
		// energyUse is what the core holds; each shot takes 3 from it.
		core.energyUse = 100;
		run(1);
		// With a 1 s cooldown, 4 steps are not yet enough; the fifth fires.
		assertEquals(0, mount.shots);
		run(0.25f);
		assertEquals(1, mount.shots);
		// 100 − 3 = 97.
		assertEquals(97, core.energyUse, 0.001f);
		// Again 4 steps without a shot and a shot on the fifth: one shot per 1.25 s.
		run(1);
		assertEquals(1, mount.shots);
		run(0.25f);
		assertEquals(2, mount.shots);
	}

	@Test
	public void firesOnlyWithEnoughEnergy() {
		core.energyUse = 5;
		// 5 steps: the first shot, 5 − 3 = 2 left.
		run(1.25f);
		assertEquals(1, mount.shots);
		assertEquals(2, core.energyUse, 0.001f);
		// 2 left, 3 needed: the reloaded turret does not fire and draws nothing
		run(2.5f);
		assertEquals(1, mount.shots);
		assertEquals(2, core.energyUse, 0.001f);
		// Exactly the cost is enough; the shot leaves 0.
		core.energyUse = 3;
		run(1.25f);
		assertEquals(2, mount.shots);
		assertEquals(0, core.energyUse, 0.001f);
	}
}
