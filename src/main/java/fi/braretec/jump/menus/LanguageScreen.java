/*
 * Dialog for choosing the game's language from twelve labels, one per locale. open builds the
 * labels, lays them out three per row in a framed box, highlights the current locale and moves the
 * yes button under the box. Touch down, drag and up set the game locale to the label under the
 * pointer, so a choice takes effect at once. render draws the tinted box, a title, the labels and
 * the dialog actors, and update advances each label.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.txts.Texts;

public final class LanguageScreen extends Dialog {

	private Array<HighlightedLabel> languageButtons;
	private Color backgroundColor;
	/**
	 * Centred frame whose offset and height anchor the title, the label grid and the yes button.
	 */
	private NinePatchFrame topicBox;

	public LanguageScreen() {
		super("yesButton", null, null);
	}

	@Override
	public final void open(String message, int pID) {
		super.open(message, pID);

		// In editor mode the yes button is swapped for a text label with the PC ok icon, which
		// takes its position and listener and replaces it in the actor stack.
		if (JumpGame.editorMode) {
			if (DesktopHud.instance != null) {
				DesktopHud.instance.shipsChanged = true;
			}

			TextLabel textButton = new TextLabel(0, 0, "OkButtonPC");
			textButton.setText("select");

			Widget yesButtond = yesButton;
			removeActorFromStack(yesButtond);

			
				textButton.setIcon(Game.audio.getAnimation("okIconPC",false));
			// The end of open replaces this listener with a LanguageBackListener.
			textButton.setClickListener(yesButton.getClickListener());
			textButton.setPosition2(yesButton.getX(), yesButton.getY());			
			yesButton = textButton;
			addActorToStack(yesButton);

		}

		this.topicBox = Game.audio.getNinePatch("topicBox9");
		this.topicBox.setFrameSize(950, 640);
		// Tint for the box, converted from packed int color bits.
		this.backgroundColor = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));

		// A new array on every open, so reopening rebuilds the labels instead of appending; the
		// order of adds fixes each label's grid cell.
		this.languageButtons = new Array<HighlightedLabel>();

		this.languageButtons.add(new HighlightedLabel(this,  Locale.EN, "english1",
				JumpGame.texts.getNameFor("language", Locale.EN)));
		
		this.languageButtons.add(new HighlightedLabel(this,  Locale.DE, "german1",
				JumpGame.texts.getNameFor("language", Locale.DE)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.ES, "spanish1",
				JumpGame.texts.getNameFor("language", Locale.ES)));

		this.languageButtons.add(new HighlightedLabel(this, Locale.RU, "russian1",
				JumpGame.texts.getNameFor("language", Locale.RU)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.FR, "french1",
				JumpGame.texts.getNameFor("language", Locale.FR)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.IT, "italian1",
				JumpGame.texts.getNameFor("language", Locale.IT)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.PT, "portugese1",
				JumpGame.texts.getNameFor("language", Locale.PT)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.SV, "swedish1",
				JumpGame.texts.getNameFor("language", Locale.SV)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.FI, "finnish1",
				JumpGame.texts.getNameFor("language", Locale.FI)));

		this.languageButtons.add(new HighlightedLabel(this,  Locale.NL, "dutch1",
				JumpGame.texts.getNameFor("language", Locale.NL)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.NO, "norwegian1",
				JumpGame.texts.getNameFor("language", Locale.NO)));
		this.languageButtons.add(new HighlightedLabel(this,  Locale.DA, "danish1",
				JumpGame.texts.getNameFor("language", Locale.DA)));

		float x = Settings2.halfWidth;
		float y = Settings2.halfHeight + Settings2.screenOffsetY;
		// Top row: half the frame height above centre, less 100; a 640-high frame puts it 220
		// above y.
		float startY = y + this.topicBox.getFrameHeight() / 2 - 100.0f;
		float yIncrement = 110;
		float xIncrement = 150;

		// Three buttons per row
		for (int i = 0; i < this.languageButtons.size; i++) {
			// Column from i % 3 gives -150, +150 or +450, which the -150 in setPosition turns into
			// x-300, x and x+300; row i / 3 steps down 110, so label 4 lands at (x, startY - 110)
			// and twelve labels fill four rows.
			float xCoordinate = x - xIncrement;

			if (i % 3 == 1) {
				xCoordinate = x + xIncrement;
			} else if (i % 3 == 2) {
				xCoordinate = x + xIncrement * 3;
			}

			this.languageButtons.get(i).setPosition(
					xCoordinate - 150.0f, startY - yIncrement * (i / 3));

			// Only the label whose locale is the current game locale starts highlighted.
			if (this.languageButtons.get(i).locale == Game.getLocale()) {
				this.languageButtons.get(i).setSelected(true);
			} else {
				this.languageButtons.get(i).setSelected(false);
			}
		}

		// Box centred on the screen middle shifted by screenOffsetY; render and the yes button
		// read this offset back.
		this.topicBox.setOffset((int) x, (int) y);

		yesButton.setPosition2(this.topicBox.getOffsetX(), this.topicBox
				.getOffsetY()
				- this.topicBox.getFrameHeight() / 2 + 70.0f);
		yesButton.setClickListener(new LanguageBackListener(this));
	}

	/**
	 * A touched label switches the locale and is lit while the others are cleared; the closing
	 * check relights the current locale's label when the touch misses every label.
	 */
	@Override
	protected final void onTouchDown(float x, float y, int pointer, int button) {
		super.onTouchDown(x, y, pointer, button);
		for (HighlightedLabel labels : languageButtons) {
			if (labels.contains(x, y)) {
				Game.setLocale(labels.locale);
				labels.setSelected(true);
			} else {
				labels.setSelected(false);
			}

			if (labels.locale == Game.getLocale()) {
				labels.setSelected(true);
			}

		}
	}

	/**
	 * On release the label under the pointer sets the locale and the current locale's label is
	 * lit; no highlight is cleared here.
	 */
	@Override
	public final void touchUp(float x, float y, int pointer, int button) {
		super.touchUp(x, y, pointer, button);
		for (HighlightedLabel labels : languageButtons) {
			if (labels.contains(x, y)) {
				Game.setLocale(labels.locale);
			}

			if (labels.locale == Game.getLocale()) {
				labels.setSelected(true);
			}

		}
	}

	/**
	 * Same handling as touch down, so dragging across the grid switches the locale label by label.
	 */
	@Override
	protected final void onTouchDragged(float x, float y, int pointer) {
		super.onTouchDragged(x, y, pointer);
		for (HighlightedLabel labels : languageButtons) {
			if (labels.contains(x, y)) {
				Game.setLocale(labels.locale);
				labels.setSelected(true);
			} else {
				labels.setSelected(false);
			}

			if (labels.locale == Game.getLocale()) {
				labels.setSelected(true);
			}

		}
	}

	@Override
	public final void render() {
		renderer.clear(0.9f);
		SpriteBatch batch = renderer.begin();

		
		// The tint is set before the box is drawn and is not reset here before the labels.
		batch.setColor(this.backgroundColor);
		this.topicBox.draw(batch);
		// the box's title bar names the screen, in the language chosen
		BitmapFont font = JumpGame.texts.getDefaultFont(Texts.Font.Thin);
		String title = JumpGame.texts.getString("Language");
		// Centred on the box by half the measured width, 13 below the box's top edge.
		font.draw(batch, title, this.topicBox.getOffsetX() - TextBounds.measure(font, title).width / 2.0f, this.topicBox.getOffsetY() + this.topicBox.getFrameHeight() / 2.0f - 13.0f);

		for (HighlightedLabel labels : languageButtons) {
			labels.draw(batch);
		}
		
		drawActors();
		renderer.batch.end();
	}

	@Override
	protected final void update(float deltaTime) {
		super.update(deltaTime);
		for (HighlightedLabel labels : languageButtons) {
			labels.update(deltaTime);
		}
	}
}
