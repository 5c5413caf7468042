/*
 * Test-mode game state that runs substeps ticks of the base state per frame with a capped delta,
 * updating a foreground animation every step and feeding an overlay animation in 60-second batches
 * while the HUD is shown. Rendering is held back during the steps and done once afterwards, or
 * left to the HUD when autoStep is off. Static volatile fields let other threads change these
 * settings between frames.
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.hud.JumpHudScreen;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.DamageListener;

/** Game state that runs several update steps per frame. */
public final class TimedGameState extends GameState {

	private double elapsedTime2;

	private boolean stepping;
	
	private Array<Object> pendingObjects = new Array<>();
	
	private boolean finished;

	public static volatile int substeps = 1;
	
	public static volatile boolean autoStep = true;
	
	public static volatile fi.braretec.framework.screen.Updatable foregroundAnimation;
	
	public static volatile fi.braretec.framework.screen.Updatable overlayAnimation;

	
	public static boolean debugMode = false;
	
	public static volatile boolean needsRefresh;
	
	private float accumulatedTime;
	
	@Override
	protected final void onModeTick() {

		// A refresh request registers the overlay as a damage listener once, provided it
		// implements DamageListener.
		if (needsRefresh) {
			if (overlayAnimation != null && overlayAnimation instanceof DamageListener) {
				CollidableEffects.getListeners().add((DamageListener) overlayAnimation);
			}
			needsRefresh = false;
		}

		// Read once, so a change to substeps during this frame takes effect on the next.
		int ss = substeps;

		// While stepping is true, render() ignores calls made from the base tick.
		stepping = true;
		float delta = Gdx.graphics.getDeltaTime();
		// Delta is capped at 0.025 s, so with 3 substeps a slow frame advances at most 0.075 s of
		// game time.
		if (delta > 1 / 40f) {
			delta = 1 / 40f;
		}
		while (ss-- > 0) {

			elapsedTime2 += delta;

			super.onModeTick();
			
			foregroundAnimation.update(delta);
			
			if (screen instanceof JumpHudScreen && !screen.isTransitioning()) {
				accumulatedTime += delta;
				// Once more than 60 s of HUD time has built up, the overlay receives the whole
				// amount in one update and the counter restarts.
				if (accumulatedTime > 60.0f) {
					if (overlayAnimation != null) {
						overlayAnimation.update(accumulatedTime);
					}
					accumulatedTime = 0;
				}
			}
		}

		if (autoStep) {
			stepping = false;
			render();
		}
		else if (screen == hudScreen) {
			hudScreen.renderScreen();
		}
	}

	@Override
	public final void render() {
		if (!stepping) {
			super.render();
		}
	}

	@Override
	protected final void endGame() {
		super.endGame();
			finished = true;
		for (Object artifact : pendingObjects) {
		}
	}

	@Override
	protected final void resetCounters() {
		super.resetCounters();
		for (Object artifact : pendingObjects) {
		}
		pendingObjects.clear();
		elapsedTime2 = 0;
		finished = false;
	}

	@Override
	protected final void continueTravelRoute() {
		super.continueTravelRoute();
				for (Object artifact : pendingObjects) {
					getActiveShip().getHealth();
					JumpGame.saveGame.getGame();
				}
	}

	@Override
	public final void setPartnerMode(boolean enabled, ScriptedShip ship) {
		super.setPartnerMode(enabled, ship);
		for (Object artifact : pendingObjects) {
		}
	}

	@Override
	protected final void onActivate() {
		super.onActivate();

			for (Object artifact : pendingObjects) {
			}
	}

	@Override
	public final void onDeactivate() {
		super.onDeactivate();
			for (Object artifact : pendingObjects) {
			}
	}

	@Override
	protected final void finishGame(boolean fromDialog) {
		for (Object artifact : pendingObjects) {
		}
		// fromDialog is not forwarded; the base always receives false.
		super.finishGame(false);
	}
}
