/*
 * Tests bullet hits and angle wrapping in the space managers. Setup builds one 100 by 100 ship on
 * the human side and a fresh bullet pool. Each hit test spawns one bullet, sets its owner and
 * stats through fire, calls hitTarget on the ship, then checks the ship's health and the pool.
 */
package fi.braretec.space.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.jump.NamedSide;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.utils.XmlNode;

/**
 * A hostile bullet that meets a ship's hull damages it and goes back to the bullet pool; a friendly
 * one passes through.
 */
public class BulletHitTest {

	private NamedSide human;
	private NamedSide pirates;
	private SpaceShip ship;
	private CollidableEffects bullets;

	@Before
	public void setUp() {
		// Game.audio is static, so each test replaces it with a library holding a frameless
		// repairOverlay animation before the ship is built.
		Game.audio = new AssetLibrary();
		Game.audio.putAnimation("repairOverlay", new FrameAnimation(new PartGroup[0], "repairOverlay", 0.1f));
		human = new NamedSide("h", "Human");
		pirates = new NamedSide("p", "Pirates");
		// Stub subclass: the overridden members do nothing or return fixed values, so only the hit
		// logic acts on health.
		ship = new SpaceShip(human) {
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
		// The bullet spawns at (10, 10), inside this 0..100 square, so it overlaps the hull.
		ship.setShape(new Rectangle(0, 0, 100, 100));
		ship.setPosition(0, 0);
		ship.setHealth(100);
		bullets = new CollidableEffects();
		bullets.reset();
	}

	private Bullet fire(NamedSide owner) {
		// spawnEnemyBullet is static, yet hitTarget runs on the bullets instance created in setUp.
		Bullet bullet = CollidableEffects.spawnEnemyBullet(10, 10, 0);
		bullet.owner = owner;
		bullet.frameCount = 15;
		// Power 15 against health 100 gives the expected 85.
		bullet.power = 15;
		bullet.type = Bullet.BulletType.Projectile;
		bullet.targetStrategy.attackPriority = TargetStrategy$AttackPriority.Hull;
		return bullet;
	}

	@Test
	public void hostileBulletDamagesTheHullAndReturnsToThePool() {
		Bullet bullet = fire(pirates);
		bullets.hitTarget(ship);

		assertEquals(85, ship.getHealth());
		assertFalse(bullet.alive);
		assertEquals(0, bullets.pooled.size());
		// the freed bullet is the next one the pool hands out
		assertSame(bullet, CollidableEffects.spawnEnemyBullet(0, 0, 0));
	}

	@Test
	public void friendlyBulletPassesThrough() {
		// The owner is human, the ship's own side, so the hit should leave health at 100.
		fire(human);
		bullets.hitTarget(ship);

		assertEquals(100, ship.getHealth());
		assertEquals(1, bullets.pooled.size());
	}

	@Test
	public void angleDiffWrapsAcrossZero() {
		// a target at bearing 350 from a weapon facing 10 degrees lies 20 degrees off, not 340
		Vector2 target = new Vector2(MathUtils.cosDeg(350) * 100, MathUtils.sinDeg(350) * 100);
		// The raw gap is 350 - 10 = 340, which wraps to 360 - 340 = 20; the 0.01 tolerance absorbs
		// float trig error.
		assertEquals(20f, EntityManager.angleDiff(0, 0, target, 10f), 0.01f);
	}
}
