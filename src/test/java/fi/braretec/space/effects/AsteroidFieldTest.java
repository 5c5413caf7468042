package fi.braretec.space.effects;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game on the training map e1_1 (PC): an asteroid sector's field, as the sector renderer makes it for the
 * player's sector; a piece of debris that touches the player's ship breaks up with its impact effect and takes 30 hull.
 */
public class AsteroidFieldTest {

	@Test
	public void debrisTouchingTheShipHitsIt() throws Exception {
		PlayDriver.playTraining();
		// GdxTestApp.run executes each call on the GL thread, so every game object here is read
		// and changed only there.
		BasicShip ship = GdxTestApp.run(() -> GameState.getActiveShip());
		int hull = GdxTestApp.run(() -> ship.getHealth());
		GdxTestApp.run(() -> {
			AsteroidField field = new AsteroidField(ship.getJumpSector());
			Array<Debris> debris = PlayDriver.field(field, "debris");
			// The first piece is moved onto the ship, so the next update finds them touching.
			debris.first().setPosition(ship.getX(), ship.getY());
			// One 0.2 s step is enough for the hit.
			field.update(0.2f);
			return null;
		});
		assertEquals(hull - 30, (int) GdxTestApp.run(() -> ship.getHealth()));
	}
}
