/*
 * Pause-menu dialog for the HUD. The constructor builds the music, sound, language-flag, help,
 * restart and, outside editor mode, autofocus and no-flash buttons, shifting everything by offsets
 * that centre a 1280 by 720 area in fullscreen. open remembers whether the game was already paused
 * and pauses it; onHide resumes only if the menu caused the pause. rebuildLayout borrows the HUD's
 * focus buttons and help texts, which render draws only while visible is set. Confirmation results
 * 643 and 879 close the menu and defer the actual exit to a QuitRunnable.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.Widget;
import fi.braretec.framework.persistence.SaveGame;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.menus.MainMenuScreen;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.effects.SectorRenderer;
import fi.braretec.jump.GameSounds$GameSound;

public class HudMenu extends Dialog {
	protected FrameAnimation menuAnim;
	protected FrameAnimation flagAnim;
	protected boolean showFlag;
	protected float flagX;
	protected float flagY;
	protected boolean visible;
	protected Widget homeButton;
	protected Widget soundButton;
	protected Widget musicButton;
	protected Widget questionButton;
	protected Widget flagButton;
	protected Widget restartButton;
	protected Widget autofocusButton;
	protected Widget noFlashButton;
	protected BitmapFont font2;
	protected Array<Widget> buttons;
	protected Array<CenteredText> labels;
	protected Array<TwoLineText> helpLines;
	protected float offsetX;
	protected float offsetY;
	/**
	 * Whether the game was already paused when the menu opened; open, onHide and onDialogResult
	 * use it so the menu only undoes a pause it made itself.
	 */
	private boolean wasPaused;
	/**
	 * Listeners are kept in fields so a toggle can attach the same listener to the replacement
	 * widget it creates, as SoundToggleListener does.
	 */
	final ClickListener soundListener;
	final ClickListener musicListener;
	final ClickListener autofocusListener;
	final ClickListener noFlashListener;

	public HudMenu() {
		// yesButton and noButton, positioned further down, are Dialog fields created by this call.
		super("yesButton", "homeButton", null);
		this.soundListener = new SoundToggleListener(this);
		this.musicListener = new MusicToggleListener(this);
		this.autofocusListener = new AutoFocusToggleListener(this);
		this.noFlashListener = new NoFlashToggleListener(this);
		this.buttons = new Array<>();
		this.labels = new Array<>();
		this.helpLines = new Array<>();
		// Example: a half-width of 960 and a height of 1080 give offsetX 320 and offsetY 180; in
		// windowed mode both stay 0.
		if (JumpGame.fullscreen) {
			this.offsetX = Settings2.halfWidth - 640.0f;
			this.offsetY = (float) ((Settings2.height - 720) / 2);
		}
		if (!JumpGame.editorMode) {
			// The widget name follows the saved setting, so the button opens in the matching on or
			// off look.
			String autofocusName = JumpGame.saveGame.auto == 1 ? "autofocusButton" : "autofocusButtonOff";
			this.autofocusButton = new Widget(600.0f, 500.0f, autofocusName);
			this.autofocusButton.setClickListener(this.autofocusListener);
			addActorToStack(this.autofocusButton);
			String noFlashName = !SectorRenderer.tintDisabled ? "noFlashButton" : "noFlashButtonOff";
			this.noFlashButton = new Widget(50.0f, 600.0f, noFlashName);
			this.noFlashButton.setClickListener(this.noFlashListener);
			addActorToStack(this.noFlashButton);
		}
		// Constructor coordinates are placeholders; setPosition2 below moves each button into the
		// shared row.
		this.restartButton = new Widget(100.0f, 500.0f, "restartButton");
		this.restartButton.setClickListener(new ExitConfirmListener(this));
		this.flagButton = new Widget(640.0f, 200.0f, "flagButton");
		this.menuAnim = MainMenuScreen.getLanguageIcon();
		this.flagButton.setAttachment(new BackgroundRenderer(this));
		// The flag button shows the language icon through its attachment; a click opens the menu.
		this.flagButton.setClickListener(new OpenMenuListener(this));
		String musicName = Settings2.musicEnabled ? "musicButton" : "musicOff";
		this.musicButton = new Widget(640.0f, 300.0f, musicName);
		this.musicButton.setClickListener(this.musicListener);
		String soundName = Settings2.soundEnabled ? "soundButton" : "soundOff";
		this.soundButton = new Widget(640.0f, 400.0f, soundName);
		this.soundButton.setClickListener(this.soundListener);
		this.questionButton = new Widget(640.0f, 500.0f, "questionButton");
		// homeButton is not pushed onto the actor stack here; render moves it under the help text
		// on every visible frame.
		this.homeButton = new Widget(this.offsetX + 1100.0f, 200.0f + this.offsetY, "yesButton");
		this.homeButton.setClickListener(new PauseToggleListener(this));
		addActorToStack(this.flagButton);
		addActorToStack(this.musicButton);
		addActorToStack(this.soundButton);
		addActorToStack(this.questionButton);
		addActorToStack(this.restartButton);
		// Every button is placed relative to one row at 300 plus offsetY: music, flag and help sit
		// on it, sound and restart 75 away, autofocus and no-flash 150 away, and the yes and no
		// buttons 150 to either side.
		float y = 300.0f + this.offsetY;
		this.musicButton.setPosition2(this.offsetX + 390.0f, y);
		this.soundButton.setPosition2(this.offsetX + 500.0f, y + 75.0f);
		this.flagButton.setPosition2(this.offsetX + 640.0f, y);
		this.questionButton.setPosition2(this.offsetX + 890.0f, y);
		this.restartButton.setPosition2(this.offsetX + 780.0f, y + 75.0f);
		this.yesButton.setPosition2(this.offsetX + 640.0f, y - 150.0f);
		this.noButton.setPosition2(this.offsetX + 640.0f, y + 150.0f);
		if (this.autofocusButton != null) {
			this.autofocusButton.setPosition2(this.offsetX + 390.0f, y + 150.0f);
		}
		if (this.noFlashButton != null) {
			this.noFlashButton.setPosition2(this.offsetX + 890.0f, y + 150.0f);
		}
		this.questionButton.setClickListener(new PauseOpenListener(this));
	}

	protected final void rebuildLayout() {
		// The lists are cleared first, so each call replaces the layout instead of adding to it;
		// the flag animation is created only on the first call.
		this.buttons.clear();
		this.labels.clear();
		this.helpLines.clear();
		JumpHudScreen hud = GameState.instance.getHudScreen();
		hud.setPanelTarget(true);
		if (this.flagAnim == null) {
			this.flagAnim = BasicShip.getShipGraphics("164").animation;
			this.flagAnim.setLooping(true);
		}
		Widget focusAll = hud.getButton(JumpHud.HudButton.FocusAll);
		this.buttons.add(focusAll);
		Widget focusEnergy = hud.getButton(JumpHud.HudButton.FocusEnergy);
		this.buttons.add(focusEnergy);
		Widget focusLaser = hud.getButton(JumpHud.HudButton.FocusLaser);
		this.buttons.add(focusLaser);
		Widget focusMissile = hud.getButton(JumpHud.HudButton.FocusMissile);
		this.buttons.add(focusMissile);
		Widget focusProjectile = hud.getButton(JumpHud.HudButton.FocusProjectile);
		this.buttons.add(focusProjectile);
		// The focus buttons circle around this point, and the flag is drawn at its centre.
		float baseX = this.offsetX + 900.0f;
		float baseY = this.offsetY + 150.0f;
		this.flagX = baseX;
		this.flagY = baseY;
		int i = 0;
		// Lay the focus buttons out on a circle, each with its hotkey label further out
		for (Widget button : this.buttons) {
			GeometryUtils.tmp.x = 0.0f;
			GeometryUtils.tmp.y = 0.0f;
			// Angles run 90, 162, 234, 306 and 378 degrees, spacing five buttons evenly around a
			// full circle; buttons sit 90 units out at 0.7 scale and labels 126 units out.
			float f = (float) (90 + (i * 72));
			GeometryUtils.moveInDirection(GeometryUtils.tmp, f, false, 90.0f);
			button.setPosition2(GeometryUtils.tmp.x + baseX, GeometryUtils.tmp.y + baseY);
			button.setScale(0.7f, 0.7f);
			// The index is raised before the label is made, so the labels come out as 2, 6, 5, 4
			// and 3 for the five buttons in order.
			i++;
			GeometryUtils.tmp.x = 0.0f;
			GeometryUtils.tmp.y = 0.0f;
			GeometryUtils.moveInDirection(GeometryUtils.tmp, f, false, 126.0f);
			String text = i == 1 ? "2" : Integer.toString(8 - i);
			this.labels.add(new CenteredText(this, text, GeometryUtils.tmp.x + baseX, GeometryUtils.tmp.y + baseY,
					Texts.Font.Basic));
		}
		ShipPlacementHud placementHud = hud.getMinimap();
		float baseX2 = this.offsetX + 350.0f;
		float baseY3 = this.offsetY + 150.0f;
		if (placementHud != null) {
			Widget trainingButton = placementHud.moveIcon;
			trainingButton.setPosition2(baseX2, baseY3);
			this.buttons.add(trainingButton);
			this.labels.add(new CenteredText(this, "1", trainingButton.getX(), trainingButton.getY() + 65.0f,
					Texts.Font.Basic));
			Array<TwoLineText> array = this.helpLines;
			String numberToText = JumpGame.texts.numberToText(832);
			BitmapFont bitmapFont = this.font2;
			array.add(new TwoLineText(this, numberToText, "1. ", bitmapFont));
			Array<TwoLineText> array2 = this.helpLines;
			String numberToText2 = JumpGame.texts.numberToText(834);
			BitmapFont bitmapFont2 = this.font2;
			array2.add(new TwoLineText(this, numberToText2, "2. ", bitmapFont2));
			Array<TwoLineText> array3 = this.helpLines;
			String numberToText3 = JumpGame.texts.numberToText(835);
			BitmapFont bitmapFont3 = this.font2;
			array3.add(new TwoLineText(this, numberToText3, "3. ", bitmapFont3));
			Array<TwoLineText> array4 = this.helpLines;
			String numberToText4 = JumpGame.texts.numberToText(836);
			BitmapFont bitmapFont4 = this.font2;
			array4.add(new TwoLineText(this, numberToText4, "4. ", bitmapFont4));
			Array<TwoLineText> array5 = this.helpLines;
			String numberToText5 = JumpGame.texts.numberToText(837);
			BitmapFont bitmapFont5 = this.font2;
			array5.add(new TwoLineText(this, numberToText5, "5. ", bitmapFont5));
			Array<TwoLineText> array6 = this.helpLines;
			String numberToText6 = JumpGame.texts.numberToText(838);
			BitmapFont bitmapFont6 = this.font2;
			array6.add(new TwoLineText(this, numberToText6, "6. ", bitmapFont6));
			return;
		}
		Array<TwoLineText> array7 = this.helpLines;
		String numberToText7 = JumpGame.texts.numberToText(834);
		BitmapFont bitmapFont7 = this.font2;
		array7.add(new TwoLineText(this, numberToText7, "2. ", bitmapFont7));
		Array<TwoLineText> array8 = this.helpLines;
		String numberToText8 = JumpGame.texts.numberToText(835);
		BitmapFont bitmapFont8 = this.font2;
		array8.add(new TwoLineText(this, numberToText8, "3. ", bitmapFont8));
		Array<TwoLineText> array9 = this.helpLines;
		String numberToText9 = JumpGame.texts.numberToText(836);
		BitmapFont bitmapFont9 = this.font2;
		array9.add(new TwoLineText(this, numberToText9, "4. ", bitmapFont9));
		Array<TwoLineText> array10 = this.helpLines;
		String numberToText10 = JumpGame.texts.numberToText(837);
		BitmapFont bitmapFont10 = this.font2;
		array10.add(new TwoLineText(this, numberToText10, "5. ", bitmapFont10));
		Array<TwoLineText> array11 = this.helpLines;
		String numberToText11 = JumpGame.texts.numberToText(838);
		BitmapFont bitmapFont11 = this.font2;
		array11.add(new TwoLineText(this, numberToText11, "6. ", bitmapFont11));
	}

	@Override
	protected final void onDialogResult(boolean yes, int id) {
		if (id == 643 || id == 879) {
			if (yes) {
				// On yes the menu closes and the exit runs later through postRunnable, on the
				// libGDX main loop rather than inside this callback.
				this.open = false;
				// 879 also discards the current game before leaving
				if (id == 879) {
					// The game record is emptied and its counters zeroed, then saved, before both
					// stored game files are deleted.
					JumpGame.saveGame.getGame().setGameData(null);
					JumpGame.saveGame.getGame().g = 0;
					JumpGame.saveGame.getGame().atEnd = 0;
					JumpGame.saveGame.getGame().mapCount = 0;
					JumpGame.saveGame.save();
					SaveGame.delete("game");
					SaveGame.delete("game_tmp");
				}
				Gdx.app.postRunnable(new QuitRunnable(this, id));
				return;
			}
			// On no the menu stays open, so the pause is reasserted unless the game was paused
			// before the menu opened, and the panel stays targeted.
			if (!this.wasPaused) {
				GameState.instance.setPaused(true);
			}
			GameState.instance.getHudScreen().setPanelTarget(true);
			return;
		}
		this.menuAnim = MainMenuScreen.getLanguageIcon();
	}

	@Override
	public void render() {
		// The batch is ended before clear and begun again so the actors and the menu contents are
		// drawn in a fresh batch.
		renderer.begin();
		renderer.batch.end();
		renderer.clear(0.7f);
		SpriteBatch batch = renderer.begin();
		drawActors();
		if (this.visible) {
			if (this.showFlag) {
				this.flagAnim.draw(0.0f, this.flagX, this.flagY, batch);
			}
			for (Widget button : this.buttons) {
				button.draw(batch);
			}
			for (CenteredText label : this.labels) {
				label.drawText(batch);
			}
			// Help lines stack from this y, each one moving the cursor down by its own height, and
			// the home button ends up 70 units below the last line.
			float y = 650.0f + Settings2.screenOffsetY * 0.5f + this.offsetY;
			float x = this.offsetX + 280.0f;
			for (TwoLineText line : this.helpLines) {
				line.draw(batch, this.font2, x, y);
				y -= line.height;
			}
			this.homeButton.setPosition2(640.0f + this.offsetX, y - 70.0f);
		}
		renderer.batch.end();
	}

	@Override
	public final void onHide() {
		// Resumes only when open was the one that paused the game.
		GameSounds$GameSound.Button.play();
		super.onHide();
		if (!this.wasPaused) {
			GameState.instance.setPaused(false);
		}
		GameState.instance.getHudScreen().setPanelTarget(false);
	}

	@Override
	public void open(String message, int result) {
		// wasPaused must be read before setPaused(true); read afterwards it would always be true
		// and onHide would never resume the game.
		super.open(message, result);
		this.wasPaused = GameState.instance.isPaused();
		if (!this.wasPaused) {
			GameState.instance.setPaused(true);
		}
		GameState.instance.getHudScreen().setPanelTarget(true);
		// noButton gets a new listener on every show, replacing the one before.
		this.noButton.setClickListener(new QuestionListener(this));
	}
}
