/*
 * Credits dialog that fills a scroll list on the right side of the screen and then scrolls it
 * upward on its own. The list holds fixed lines plus one line per row of the bundled kickstarter
 * text file. open builds the list, pre-scrolls it and places the buttons. update drives the
 * auto-scroll and swaps in a freshly generated background every three seconds. render draws that
 * background inside a scissor box, then the list and the dialog's actors. Holding a touch pauses
 * the auto-scroll, and in editor mode a second button opens the promo code menu.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.txts.Texts.Font;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import fi.braretec.jump.txts.Texts;

public final class CreditsScreen extends Dialog {
	/**
	 * Created anew on every open; the touch, scroll, update and render methods all use it, so they
	 * rely on open having run first.
	 */
	private ScrollList creditsList;
	/**
	 * Set only in editor mode and null otherwise, which open checks before positioning it.
	 */
	private Widget kickstarterButton;
	/**
	 * True between a touch down and its touch up; while set, update stops pushing the list's
	 * scroll velocity.
	 */
	private boolean touchHeld;
	/**
	 * Seconds since the background was last regenerated.
	 */
	private float elapsed;
	/**
	 * Generated background group, replaced by loadBackground2, which finishes the previous one
	 * first.
	 */
	private Group background4;

	public CreditsScreen() {
		super("yesButton", (String) null, (String) null);
	}

	/**
	 * Package-level setters so CreditsCloseListener can confirm and close the dialog.
	 */
	void setConfirmed(final boolean confirmed) {
		this.confirmed = confirmed;
	}

	void setOpen(final boolean open) {
		this.open = open;
	}

	@Override
	public final void open(final String title, final int value) {
		super.open(title, value);
		// Editor mode swaps the yes button for a text label that takes over its click listener and
		// position, then adds a second button beside it.
		if (JumpGame.editorMode) {
			final TextLabel okButton = new TextLabel(0.0F, 0.0F, "OkButtonPC");
			okButton.setText("ok");
			this.removeActorFromStack(this.yesButton);
			okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
			okButton.setClickListener(this.yesButton.getClickListener());
			okButton.setPosition2(this.yesButton.getX(), this.yesButton.getY());
			this.yesButton = okButton;
			this.addActorToStack(this.yesButton);
			TextLabel kickstarter;
			(kickstarter = new TextLabel(0.0F, 0.0F, "OkButtonPC")).setText("Kickstarter");
			kickstarter.setIcon(Game.audio.getAnimation("okIconPC", false));
			kickstarter.setClickListener(new KickstarterListener(this));
			this.kickstarterButton = kickstarter;
			this.addActorToStack(this.kickstarterButton);
		}

		this.loadBackground2();
		// The list is 400 wide against the right edge, with margins of 150 at top and bottom; on a
		// 1280 by 720 screen it spans x 880 to 1280 and y 150 to 570.
		final float listX = Settings2.width - 400.0F;
		final float listHeight = Settings2.height - 300.0F;
		final Rectangle listBounds = new Rectangle(listX, 150.0F, 400.0F, listHeight);
		final Rectangle viewBounds = new Rectangle(listX, 150.0F, 400.0F, listHeight);
		this.creditsList = new ScrollList(listBounds, viewBounds, Mode.Vertical,
				FillStrategy.FromTop);
		this.creditsList.resetOffset(0.0F, 0.0F);
		this.creditsList.setPosition(listX, 150.0F);
		this.creditsList.setPadding(0.0F, 20.0F);
		this.creditsList.setSpacing(400.0F, 60.0F);
		this.creditsList.setScaleLimit(false, 0.95F);
		this.creditsList.setScrollSpeed(1.7F);
		this.creditsList.setMaxScroll(720.0F);
		Texts.Font font = Texts.Font.Basic;
		String text = "Battlevoid: Harbinger";
		Color color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Studio Example";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Alex Sample";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Robin Sample";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Chris Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Dana Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Eli Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = JumpGame.texts.getNameFor("morgan", Locale.RU);
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Music";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Frankie Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Sound";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = " Example-audio ";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Translations";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Gale Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = JumpGame.texts.getNameFor("quinn", Locale.RU);
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Kickstarter Producers";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Harper Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Jordan Example";
		color = ColorPalette.friendlyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		font = Texts.Font.Basic;
		text = "Kickstarter Credits";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		// Each line of the internal text file, read as UTF-8, becomes one entry. On an IOException
		// the trace is printed, the lines read so far stay, and the closing line is still added.
		String encoding = "UTF-8";

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(Gdx.files.internal("kickstarter").read(), encoding));

			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				this.creditsList.addItem(new CreditLine(Texts.Font.Basic, line,
						ColorPalette.friendlyColor));
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		font = Texts.Font.Basic;
		text = "Thanks for playing!";
		color = ColorPalette.enemyColor;
		this.creditsList.addItem(new CreditLine(font, text, color));
		LayoutItem firstItem = this.creditsList.getItem(0);
		this.creditsList.touchDown(0.0F, 0.0F, 0, 0);
		this.creditsList.touchUp(0.0F, 0.0F, 0, 0);
		// Counts pre-scroll steps. Each step sets a velocity of -10 and advances the list by 0.016
		// seconds, and the loop stops after 101 steps even if the first item is still visible.
		int steps = 0;

		// pre-scroll the list until its first item has left the view
		while (this.creditsList.isItemVisible(firstItem)) {
			this.creditsList.setVelocityY(-10.0F);
			this.creditsList.update(0.016F);
			++steps;
			if (steps > 100) {
				System.out.println("break");
				break;
			}
		}

		// listX + 200 is the horizontal middle of the list. With a second button, the two buttons
		// sit 80 either side of that point, for example at 1000 and 1160 when listX is 880.
		this.yesButton.setPosition2(listX + 200.0F, 80.0F);
		this.yesButton.setClickListener(new CreditsCloseListener(this));
		if (this.kickstarterButton != null) {
			final float buttonX = this.yesButton.getX();
			this.yesButton.setPosition2(buttonX - 80.0F, this.yesButton.getY());
			this.kickstarterButton.setPosition2(buttonX + 80.0F,
					this.yesButton.getY());
		}

	}

	/**
	 * Finishes any previous group before generating a new one from the asset chosen by editor
	 * mode, then places it at the screen center.
	 */
	private void loadBackground2() {
		if (this.background4 != null) {
			this.background4.finish();
		}

		String assetId;
		if (JumpGame.editorMode) {
			assetId = "1287";
		} else {
			assetId = "506";
		}

		this.background4 = Game.audio.getGen(assetId).generate();
		this.background4.transform(Settings2.halfWidth,
				Settings2.halfHeight, 1.0F, 1.0F, 0.0F);
	}

	@Override
	public final void render() {
		this.renderer.clear(1.0F);
		SpriteBatch batch = this.renderer.begin();
		// On a 1280 by 720 screen, clipWidth is 780 and clipHeight 620; the box starts at x 50 and
		// at clipY, which subtracts screenOffsetY, all converted to screen pixels.
		float clipWidth = Settings2.width - 400 - 100;
		float clipHeight = Settings2.height - 100.0F;
		float clipY = 50.0F - Settings2.screenOffsetY;
		// 3089 is GL_SCISSOR_TEST
		Gdx.gl.glEnable(3089);
		Gdx.gl.glScissor((int) BaseInputProcessor.toScreenX(50.0F),
				(int) BaseInputProcessor.toScreenY(clipY),
				(int) BaseInputProcessor.toScreenX(clipWidth + 50.0F),
				(int) BaseInputProcessor.toScreenY(clipHeight));
		this.background4.draw(batch);
		// The batch is ended while the scissor test is still on, so the buffered background
		// sprites are flushed clipped; disabling the test first would let them draw unclipped.
		batch.end();
		Gdx.gl.glDisable(3089);
		batch.begin();
		this.creditsList.draw(batch);
		// Resets the batch tint to white so a color left from drawing the list does not carry over
		// to the actors.
		batch.setPackedColor(PartGroup.WHITE_BITS);
		this.drawActors();
		this.renderer.batch.end();
	}

	@Override
	protected final void onTouchDown(final float x, final float y, final int pointer,
			final int button) {
		super.onTouchDown(x, y, pointer, button);
		this.creditsList.touchDown(x, y, pointer, button);
		this.touchHeld = true;
	}

	@Override
	protected final void onTouchUp(final float x, final float y, final int pointer,
			final int button) {
		super.onTouchUp(x, y, pointer, button);
		this.creditsList.touchUp(x, y, pointer, button);
		this.touchHeld = false;
	}

	@Override
	protected final void onScrolled(final int amount) {
		// Wheel input only scrolls the list while the mouse is over its view.
		if (this.creditsList.isPointInView(this.mouseX, this.mouseY)) {
			this.creditsList.scrolled(amount);
		}

	}

	@Override
	protected final void onTouchDragged(final float x, final float y, final int pointer) {
		super.onTouchDragged(x, y, pointer);
		this.creditsList.touchDragged(x, y, pointer);
	}

	@Override
	protected final void update(final float delta) {
		super.update(delta);
		this.creditsList.update(delta);
		// The auto-scroll velocity is reapplied every frame as 50 times delta, about 0.83 at 60
		// frames per second; a held touch leaves the velocity to the drag.
		if (!this.touchHeld) {
			this.creditsList.setVelocityY(50.0F * delta);
		}

		this.elapsed += delta;
		// The timer resets to zero rather than subtracting three, so time past the limit is
		// dropped; the new background still gets this frame's update below.
		if (this.elapsed > 3.0F) {
			this.loadBackground2();
			this.elapsed = 0.0F;
		}

		this.background4.update(delta);
	}
}
