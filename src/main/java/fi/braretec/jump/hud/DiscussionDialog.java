/*
 * Runs a DiscussionEvent as a modal dialog with a continue button and a skip button. open pauses
 * the game, shows the HUD, registers the discussion as the active event, places both buttons
 * either side of screen centre and installs listeners that advance or clear the discussion. Each
 * update ticks the discussion and keeps the dialog open only while the discussion is non-empty.
 * When isOpen finds it closed, the pause, HUD and active event are reset.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.jump.GameState;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.JumpGame;

public final class DiscussionDialog extends Dialog {
	/**
	 * Shared with DiscussionBubble, which uses it as the text wrap width and, plus 50, as the
	 * frame width.
	 */
	static float dialogWidth = 750f;
	static float buttonOffsetY = 70f;
	final DiscussionEvent discussion;

	public DiscussionDialog (final DiscussionEvent discussion) {
		super("yesButton", "noButton", null);
		this.discussion = discussion;
		if (JumpGame.editorMode) {// replaces the default buttons with the PC variants
			final TextLabel button = new TextLabel(0, 0, "OkButtonPC");
			button.setText("continue");
			removeActorFromStack(yesButton);
			button.setIcon(Game.audio.getAnimation("okIconPC", false));
			// The replacement button takes over the old button's listener, so it behaves the same
			// until open installs new listeners.
			button.setClickListener(yesButton.getClickListener());
			yesButton = button;
			addActorToStack(yesButton);
			final TextLabel button2 = new TextLabel(0, 0, "CancelButtonPC");
			button2.setText("skip");
			removeActorFromStack(noButton);
			button2.setIcon(Game.audio.getAnimation("skipIconPC", false));
			button2.setClickListener(noButton.getClickListener());
			noButton = button2;
			addActorToStack(noButton);
		}
	}

	@Override
	public final void open (String title, int style) {
		super.open(title, style);
		GameState.instance.setPaused(true);
		GameState.instance.setHudVisible(true);
		GameState.instance.activeEvent = discussion;
		float bx = 200;
		// In editor mode the buttons sit 90 units either side of centre, instead of 200.
		if (JumpGame.editorMode) {
			bx = 90;
		}
		this.yesButton.setPosition2(Settings2.halfWidth + bx, Settings2.screenOffsetY + 70);
		// New listeners are created on every open, replacing whatever the constructor copied.
		this.yesButton.setClickListener(new YesClickListener(this));
		this.noButton.setPosition2(Settings2.halfWidth - bx, Settings2.screenOffsetY + 70);
		this.noButton.setClickListener(new NoClickListener(this));
	}

	@Override
	public final boolean isOpen () {
		// The query has side effects: each call on a closed dialog unpauses the game, hides the
		// HUD and clears the active event again.
		boolean open = super.isOpen();
		if (!open) {
			GameState.instance.setPaused(false);
			GameState.instance.setHudVisible(false);
			GameState.instance.activeEvent = null;
		}
		return open;
	}

	@Override
	protected final void update (float deltaTime) {
		super.update(deltaTime);
		this.discussion.update(deltaTime);
		// This is the only place that closes the dialog; clearing the discussion with the skip
		// button closes it on the next update.
		this.open = !this.discussion.isEmpty();
	}

	@Override
	public final void render () {
		SpriteBatch batch = renderer.begin();
		this.discussion.draw(batch);
		drawActors();
		renderer.batch.end();
		// Resets the batch tint after drawing, so a box tint or alpha left by the discussion does
		// not carry into the next frame's drawing.
		batch.setColor(1, 1, 1, 1);
	}
}
