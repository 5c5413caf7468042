package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.Widget;

/** Waypoint indicator with a move icon shown at a tapped location */
public final class ShipPlacementHud extends WaypointTool implements Drawable, Element {

	/**
	 * Icons time out after 0.2 s once clicked.
	 */
	public Widget	rotateIcon = new Widget(0, 0, "rotateShipIcon");
	public Widget	cancelIcon;
	public Widget moveIcon;

	boolean	active;

	public float	targetX, targetY;

	private float	iconX, iconY;
	private float startCameraX, startCameraY;
	
	private boolean actionDone;
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	public ShipPlacementHud(JumpHud3 hud) {
		super();
		this.hud = hud;
		rotateIcon.setClickListener(new RotateShipClickListener(this, hud));

		cancelIcon = new Widget(0, 0, "cancelIcon1");
		cancelIcon.setClickListener(new CancelPlacementClickListener(this, hud));

		moveIcon = new Widget(0, 0, "moveIcon1");
		moveIcon.setClickListener(new MoveShipClickListener(this, hud));
		moveIcon.setSizeMultiplier(1.3f);
		moveIcon.setTimeout(0.2f);
		
		cancelIcon.setTimeout(0.2f);
		rotateIcon.setTimeout(0.2f);
	}

	// PUBLIC METHODS
	// ==============
	/** Draws the move icon while active */
	@Override
	public final void draw(SpriteBatch batch) {
		if (this.active) {
			moveIcon.draw(batch);
		}
	}
	
	/**
	 * Keeps the icon fixed to the tapped world spot by offsetting it by camera movement since
	 * showAt.
	 */
	@Override
	public final void advanceTimer(float deltaTime) {
		super.advanceTimer(deltaTime);
		if (active) {
			float currentCamX = hud.renderer.getCameraX();
			float currentCamY = hud.renderer.getCameraY();
			
			float diffCamX = startCameraX-currentCamX;
			float diffCamY = startCameraY-currentCamY;
			moveIcon.setPosition2(iconX+diffCamX, iconY+diffCamY);
			GeometryUtils.tmp.x = diffCamX + iconX;
			// Bounds sit 27 units below the drawn position so taps line up with the visible icon.
			GeometryUtils.tmp.y = diffCamY + iconY - 27;
			moveIcon.getBounds().setPosition(GeometryUtils.tmp);
		}
	}

	public final void showAt(float screenX, float screenY) {

		// Icon is placed 52 units above the tap point, e.g. a tap at y=100 places it at 152 with
		// bounds at 125, where its art (offset 27 down) is drawn.
		float centerY = screenY+52;
		active = true;
		iconX = screenX;
		iconY = centerY;
		hud.game.addActorToStack(moveIcon);
		// Camera start is recorded so advanceTimer can track later camera movement.
		startCameraX = hud.renderer.getCameraX();
		startCameraY = hud.renderer.getCameraY();
		moveIcon.setPosition2(screenX, centerY);
		GeometryUtils.tmp.x = screenX;
		GeometryUtils.tmp.y = centerY - 27;
		moveIcon.getBounds().setPosition(GeometryUtils.tmp);
	}

	public final void hide() {
		this.active = false;
		// Hiding marks the action done until setEnabled clears it; the argument there is
		// ignored.
		this.actionDone = true;
		hud.game.removeActorFromStack(cancelIcon);
		hud.game.removeActorFromStack(moveIcon);
		hud.game.removeActorFromStack(rotateIcon);
	}

	@Override
	public final float getX() {
		return iconX;
	}

	@Override
	public final float getY() {
		return iconY;
	}

	public final void setEnabled(boolean actionDoneReset) {
		actionDone = false;
	}

	@Override
	public final boolean isActionDone() {
		return actionDone;
	}
}
