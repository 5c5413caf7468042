/*
 * Modal prompt for choosing where a ship jumps. show pauses the game, adds yes and no buttons to
 * the HUD panel, builds a character dialog and puts a first target ahead of the ship along its
 * rotation. setTarget moves the target from pointer input, update pulls it back inside the jump
 * radius outside captain mode, draw renders the range circle, dialog and buttons, and drawIcon
 * marks the target in the world. hide undoes show, and YesListener reads ship, targetX, targetY
 * and captainMode to carry out the jump.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.CooldownModule;

public class ShipJumpPrompt {
	protected DiscussionEvent dialog;
	protected boolean active;
	protected CooldownModule range;
	protected BasicShip ship;
	protected float targetX;
	protected float targetY;
	protected boolean wasPaused;
	protected float idleTimer;
	protected boolean captainMode;
	protected JumpHudScreen hud;
	protected Renderer renderer;
	protected FrameAnimation icon;
	protected Color color;
	protected Widget yesButton;
	protected Widget noButton;

	public ShipJumpPrompt(JumpHudScreen hud, ShipPlacementHud panel, Renderer renderer) {
		this.hud = hud;
		this.renderer = renderer;
		this.icon = Game.audio.getAnimation("jumpIcon1", false);
		// Translucent blue for the range circle; draw lowers its alpha to 0.2 before use.
		this.color = new Color(0.0f, 0.0f, 1.0f, 0.4f);
		this.yesButton = new Widget(0, 0, "yesButton");
		this.yesButton.setClickListener(new YesListener(this, panel));
		this.noButton = new Widget(0, 0, "noButton");
		this.noButton.setClickListener(new NoListener(this));
	}

	public void show(BasicShip ship, boolean captain) {
		this.captainMode = captain;
		// Starting the timer at 1 makes the first update run the range check straight away.
		this.idleTimer = 1.0f;
		// The special item's radius is the jump range, read here and by update and draw outside
		// captain mode.
		this.range = ship.getSpecialItem();
		this.ship = ship;
		this.yesButton.setPosition2(Settings2.halfWidth + 200.0f, Settings2.screenOffsetY + 70);
		this.noButton.setPosition2(Settings2.halfWidth - 200.0f, Settings2.screenOffsetY + 70);
		this.hud.getPanel().addActor(this.yesButton);
		this.hud.getPanel().addActor(this.noButton);
		this.active = true;
		this.hud.setPanelTarget(true);
		// The pause state is recorded before pausing so hide can restore it exactly.
		this.wasPaused = GameState.instance.isPaused();
		GameState.instance.setPaused(true);
		float angle = ship.getRotation();
		Dialogs.Builder dialog = new Dialogs.Builder();
		State<SpaceShip> state = ship.getAiController().peekState();
		// The pursuit note is added only when the ship's current AI state is a PursuitAi that is
		// pursuing.
		boolean pursuing = state instanceof PursuitAi ? ((PursuitAi) state).isPursuing() : false;
		Dialogs.Character character = Dialogs.Character.Engineer;
		float len;
		String txt;
		if (!captain) {
			// Example: a radius of 400 puts the first target 200 units ahead; captain mode always
			// uses 200.
			len = this.range.getRadius() * 0.5f;
			txt = JumpGame.texts.numberToText(958);
		} else {
			txt = JumpGame.texts.numberToText(959);
			len = 200.0f;
			character = Dialogs.Character.Captain;
		}
		if (pursuing) {
			// A one-line message gets the note on a new line, and a longer one gets it after a
			// space.
			if (dialog.getLines(txt) == 1) {
				txt += "\n";
			} else {
				txt += " ";
			}
			txt += "(" + JumpGame.texts.numberToText(960) + ")";
		}
		dialog.addCharacter(character, txt, true);
		// The ship's rotation is in degrees, so cosDeg and sinDeg place the target along its
		// heading.
		this.targetX = (MathUtils.cosDeg(angle) * len) + this.ship.getX();
		this.targetY = (MathUtils.sinDeg(angle) * len) + this.ship.getY();
		this.dialog = dialog.build();
		System.gc();
	}

	public final void update(float time) {
		if (this.active) {
			this.dialog.update(time);
			if (!this.captainMode) {
				// Range checks are throttled to once per 0.1 s of accumulated time; setTarget
				// resets the timer to 1 so a new target is checked on the next update.
				this.idleTimer += time;
				if (this.idleTimer < 0.1f) {
					return;
				}
				this.idleTimer = 0.0f;
				// Keep the chosen target inside the jump range
				if (this.ship.getPosition()
						.dst(this.targetX, this.targetY) > this.range.getRadius()) {
					float angle = GeometryUtils.angleBetweenPoints(
							this.ship.getX(), this.ship.getY(), this.targetX,
							this.targetY);
					float len = this.range.getRadius() - 10.0f;
					this.targetX = MathUtils.cosDeg(angle) * len
							+ this.ship.getX();
					this.targetY = MathUtils.sinDeg(angle) * len
							+ this.ship.getY();
				}
			}
		}
	}

	public void draw() {
		Gui t = Gui.instance;
		// The range circle uses the world camera and is drawn only outside captain mode; the
		// dialog and buttons go through the GUI batch in screen space.
		if (!this.captainMode) {
			t.shapes.setTransform(this.renderer.getCamera().combined);
			this.color.a = 0.2f;
			t.shapes.fillCircle(this.ship.getX(), this.ship.getY(), this.range.getRadius(), this.color);
			t.shapes.end();
		}
		SpriteBatch batch = t.begin();
		this.dialog.draw(batch);
		this.yesButton.draw(batch);
		this.noButton.draw(batch);
		t.batch.end();
	}

	public final void drawIcon(Renderer renderer) {
		renderer.drawFrameTinted(this.icon, 0.0f, Color.WHITE, this.targetX, this.targetY, 1.0f, 1.0f, 0.0f);
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void hide() {
		this.active = false;
		// Guarded by dialog, so a second hide only clears active and does not touch the panel or
		// the pause state again.
		if (this.dialog != null) {
			this.hud.getPanel().removeActor(this.yesButton);
			this.hud.getPanel().removeActor(this.noButton);
			this.dialog.clear();
			this.dialog = null;
			this.hud.setPanelTarget(false);
			GameState.instance.setPaused(this.wasPaused);
		}
	}

	public void setTarget(float x, float y) {
		// Pointer input on the panel, where the yes and no buttons sit, does not move the target.
		if (!this.hud.getPanel().isTouched()) {
			this.idleTimer = 1.0f;
			// Screen coordinates are converted into game-world coordinates before being stored.
			Vector2 v = BaseInputProcessor.toGamePos(x, y);
			this.targetX = v.x;
			this.targetY = v.y;
		}
	}
}
