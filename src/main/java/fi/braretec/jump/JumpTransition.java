/*
 * Animates the player ship and its escort groups jumping, then settles them in the new sector.
 * Each onUpdate adds frame time to a clock capped at one second. It slides the ship and formations
 * linearly from the origin toward the start point, moves the camera along a swing curve and adds a
 * small random rotation. onSelected completes the arrival: it places the groups, advances a turn
 * with lastSector set only for that call, moves everything to the target, sends ships ahead along
 * the heading and posts WorldColorRunnable. onCancelled puts the player ship back at the origin.
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.jump.hud.JumpHud;
import fi.braretec.jump.map.SectorView;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class JumpTransition implements SelectionListener {
	/**
	 * Seconds added by onUpdate, capped at 1.0 and used directly as the interpolation fraction.
	 */
	float elapsed;
	final GameState game;
	final float speed;
	final float startX;
	final float startY;
	final Array entities;
	final JumpSector sector;
	final float targetX;
	final float targetY;
	/**
	 * Written into GameState.playerHeading when the arrival completes.
	 */
	final int formationId;
	final SectorView destination;

	JumpTransition(GameState game, Array entities, JumpSector sector, float targetX, float targetY, int formationId, SectorView destination,
			float startX, float startY, float speed) {
		this.game = game;
		this.entities = entities;
		this.sector = sector;
		this.targetX = targetX;
		this.targetY = targetY;
		this.formationId = formationId;
		this.destination = destination;
		this.startX = startX;
		this.startY = startY;
		this.speed = speed;
		elapsed = 0.0F;
	}

	@Override
	public final void onSelected() {
		game.hudScreen.setInputEnabled(false);
		// Offset of 30 units along the current heading in degrees; e.g. heading 90 gives (0, 30).
		// Ships are later sent twice this offset ahead.
		float offsetX = MathUtils.cosDeg(GameState.playerHeading) * 30.0F;
		float offsetY = MathUtils.sinDeg(GameState.playerHeading) * 30.0F;
		Iterator<ShipJumpGroup> iterator = entities.iterator();
		ShipJumpGroup group;
		while (iterator.hasNext()) {
			group = (ShipJumpGroup) iterator.next();
			group.arrive(this.sector, offsetX, offsetY);
		}
		// lastSector is visible to advanceTurn only for this call and is cleared right after it.
		GameState.lastSector = this.sector;
		game.advanceTurn();
		GameState.lastSector = null;
		// Groups are arranged around the moved player ship before they are unhidden.
		moveTo(targetX, targetY);
		iterator = entities.iterator();
		while (iterator.hasNext()) {
			group = (ShipJumpGroup) iterator.next();
			group.setHidden(false);
		}
		game.renderer.setCameraPosition(targetX, targetY, 1.0F);
		// Sends the player ship 60 units ahead along the heading.
		game.playerShip.getShipMover().setTarget(game.playerShip.getX() + offsetX * 2.0F, game.playerShip.getY() + offsetY * 2.0F);
		// Inside this branch useCustomSides is false, so each lead ship's pending pursuit AI is
		// switched off before the lead is also sent 60 units ahead.
		if (!SideRegistry.useCustomSides) {
			iterator = entities.iterator();
			while (iterator.hasNext()) {
				group = (ShipJumpGroup) iterator.next();
				State<SpaceShip> state = group.leadShip.getPendingAi();
				if ((state instanceof PursuitAi)) {
					((PursuitAi) state).setPursuing(SideRegistry.useCustomSides);
				}
				group.leadShip.getShipMover().setTarget(group.leadShip.getX() + offsetX * 2.0F, group.leadShip.getY() + offsetY * 2.0F);
			}
		}
		// Deferred through postRunnable, so it runs on the application thread after this method
		// returns.
		Gdx.app.postRunnable(new WorldColorRunnable(this));
		game.hudScreen.setButtonEnabled(JumpHud.HudButton.Formation, true);
		game.renderer.setClamping(true);
		// The next jump's offset direction is taken from this value in degrees.
		GameState.playerHeading = formationId;
		game.hudScreen.setSectorType(this.destination.getType());
	}

	@Override
	public final void onCancelled() {
		game.playerShip.setPosition(0.0F, 0.0F);
	}

	@Override
	public final void onUpdate() {
		// Any pause is lifted on every frame while the jump animates.
		if (game.isPaused()) {
			game.setPaused(false);
		}
		elapsed += Gdx.graphics.getDeltaTime();
		// The clamp makes the final frames land exactly on (startX, startY); e.g. after 1.2 s,
		// elapsed stays at 1.0.
		if (elapsed > 1.0F) {
			elapsed = 1.0F;
		}
		// Linear interpolation from 0 toward startX: with elapsed 0.5 and startX 100, the ship
		// sits at 50.
		float lerpX = Interpolation.linear.apply(0.0F, startX, elapsed);
		float lerpY = Interpolation.linear.apply(0.0F, startY, elapsed);
		moveTo(lerpX, lerpY);
		// The swing curve can pass beyond its end points partway through, so the camera can drift
		// off the ship before both meet at elapsed 1.
		float camLerpX = Interpolation.swing.apply(0.0F, startX, elapsed);
		float camLerpY = Interpolation.swing.apply(0.0F, startY, elapsed);
		game.renderer.setCameraPosition(camLerpX, camLerpY, 1.0F);
		// Passes a random value in [0, 0.2) every frame.
		game.renderer.rotateCamera(0.2F * Game.random.nextFloat());
	}

	/**
	 * Sets the position on both the ship and its mover so they agree, and runs a zero-time update
	 * to apply it. Then every group's formation is rearranged around the ship.
	 */
	private void moveTo(float x, float y) {
		game.playerShip.setPosition(x, y);
		game.playerShip.getShipMover().jumpTo(x, y);
		game.playerShip.update(0.0F);
		Iterator<ShipJumpGroup> iterator = entities.iterator();
		while (iterator.hasNext()) {
			ShipJumpGroup group = iterator.next();
			ShipJumpGroup.arrangeFormation(group, game.playerShip);
		}
	}
}
