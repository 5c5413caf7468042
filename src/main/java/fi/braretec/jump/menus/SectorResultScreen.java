/*
 * End-of-game results screen. onShow scores the run from the saved game's stats and difficulty,
 * records the score in the save, the leaderboard best and analytics, and lists each part as a
 * ScoreLine in a scroll list. update animates the level bar by feeding that score in five points
 * per frame, and when an auto-exit is pending it raises an exit question after two seconds.
 * Touches go only to the scroll list; onHide clears the game from the save and saves.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.txts.Texts;

public final class SectorResultScreen extends BaseScreen {

	private Group backgroundAnimation;
	private ScrollList scrollList;
	private SaveGame.Game game;
	private SaveGame.GameStats allTimeStats;
	private NinePatchFrame topicBox;
	private StatBar levelBar;
	private String levelText;
	private float levelTextHalfWidth;

	private float titleTextHalfWidth;

	private float fontHeight;
	private BitmapFont font;
	private float offsetX;
	private float offsetY;
	/**
	 * Set in onShow when the exit question should be offered; cleared when the popup is shown.
	 */
	boolean autoExitPending;
	private float autoExitTimer;
	private String expLabel;
	private String resultText;
	private int pendingScore;
	private FrameAnimation experienceIcon;
	/**
	 * True once the exit button has shown the popup, so declining it leaves the screen.
	 */
	boolean exitPending;


	@Override
	public final void onBack() {
		// While a transition is running the back press goes to the child screen; otherwise the
		// child is disposed.
		if (transitioning) {
			childScreen.onBack();
		} else {
			disposeChild();
		}
	}

	@Override
	protected final void onHide() {
		this.scrollList = null;
		this.game = null;
		this.allTimeStats = null;		
		getStage().clear();
		// The game is cleared before saving so the save on disk holds the cleared state.
		JumpGame.saveGame.clearGame();
		JumpGame.saveGame.save();
	}

	@Override
	public final void render() {
		SpriteBatch spriteBatch = renderer.begin();
		this.backgroundAnimation.draw(spriteBatch);

		// Set after the background is drawn, so it applies to the box, list and bar.
		spriteBatch.setPackedColor(ColorPalette.packedColor);

		this.topicBox.draw(spriteBatch);

		this.scrollList.draw(spriteBatch);

		this.levelBar.drawBar(spriteBatch);

		// The level number is centred on the experience icon, which is drawn at offsetX + 400 on
		// the bar's y.
		float levelTextX = offsetX + 400;
		float expIconScale = 1.2f;
		float despTextoffset = 2.0f;
		if (JumpGame.editorMode) {
			despTextoffset = 0;
			expIconScale = 1.0f;
		}

		experienceIcon.draw(0, levelTextX, levelBar.getBarY(), expIconScale,
				0, spriteBatch);
		font.draw(spriteBatch, levelText, levelTextX - levelTextHalfWidth,
				levelBar.getBarY() + fontHeight + despTextoffset);

		// Result title centred at offsetX + 640, above the scroll list's top edge.
		font.draw(spriteBatch, resultText, offsetX + 640 - titleTextHalfWidth,
				scrollList.getCenterY() + scrollList.getHeight() / 2 + fontHeight
						+ 28);

		font.draw(spriteBatch, expLabel, offsetX + 640, levelBar.getBarY()
				+ fontHeight - 28);

		drawActors();
		renderer.batch.end();

	}

	@Override
	protected final void onShow() {

		if (!MusicManager.isPlaying("sectorClear"))
			MusicManager.play("sectorClear", true);

		// Fullscreen offsets centre a 1280 by 720 layout; otherwise they keep their current
		// values, zero on a new screen.
		if (JumpGame.fullscreen) {
			offsetX = Settings2.halfWidth - 640;
			offsetY = (Settings2.height - 720) / 2;
		}

		String animName = "506";
		if (JumpGame.editorMode)
			animName = "1287";

		backgroundAnimation = Game.audio.getGen(animName).generate();
		backgroundAnimation.transform(Settings2.halfWidth - 200,
				Settings2.halfHeight, 1f, 1f, 0);

		this.game = JumpGame.saveGame.getGame();
		this.allTimeStats = JumpGame.saveGame.getGame().allTime;
		experienceIcon = Game.audio.getAnimation("experienceIcon", true);

		font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
		fontHeight = JumpGame.texts.getFontSize(Texts.Font.Basic).y;

		expLabel = JumpGame.texts.numberToText(1280);
		this.topicBox = Game.audio.getNinePatch("topicBox9");

		// Scroll list 600 by 380 placed left of centre by 300, at y 200 plus offsetY.
		this.scrollList = new ScrollList(new Rectangle(
				Settings2.halfWidth - 300, 200 + offsetY, 600, 380), new Rectangle(
				Settings2.halfWidth - 300, 200 + offsetY, 600, 380), ScrollList.Mode.Vertical,
				ScrollList.FillStrategy.FromTop);
		this.scrollList.resetOffset(0, 0);
		this.scrollList.setPosition(Settings2.halfWidth - 300, 200
				+ offsetY);
		this.scrollList.setPadding(0, 20);
		this.scrollList.setSpacing(600, 30);
		this.scrollList.setScaleLimit(false, 0.95f);
		this.scrollList.setScrollSpeed(1.7f);

		// Box a little larger than the list and centred on it, 15 higher.
		this.topicBox.setFrameSize(620, 437);
		this.topicBox.setOffsetF(this.scrollList.getCenterX(),
				this.scrollList.getCenterY() + 15);
		
		int score = 0;
		int levels = 0;
		// Point rules: 20 per sector, -10 per turn, 50 per mission, 100 per factory, and scrap
		// divided by 10 with integer division, so 95 scrap gives 9.
		int sectorBonus = game.stats.sectorsVisited * 20;
		int turnBonus = game.stats.turns * -10;
		int missionBonus = game.stats.missionsCompleted * 50;
		int factoryBonus = game.stats.factoriesDestroyed * 100;
		int loot = game.stats.scrap / 10;
		
		// Maps counted for score are mapCount less one, capped at 4; mapCount is then reset on the
		// game.
		int newLevel = game.mapCount - 1;
		
		if (newLevel > 4)
			newLevel = 4;		
		
		game.mapCount = 0;
		
		String levelText = "";
		

		// Difficulty sets the base: Hard 250 per map, Normal 200, Easy 100 per map plus 100,
		// Training a flat 200 with no leaderboard; the first three also send wins and losses to
		// analytics.
		switch (JumpGame.saveGame.getDifficulty()) {
		case Hard:
			levels = newLevel * 250;
			levelText = JumpGame.texts.numberToText(914);
			JumpGame.saveGame.achieve
					.setLeaderboard(JumpAchievements.JumpLeaderboard.Hard);
			Game.getInstance().getAnalytics()
			.setValue("wins", "hard", Integer.toString(game.allTime.wins));
			Game.getInstance().getAnalytics()
			.setValue("losses", "hard", Integer.toString(game.allTime.losses));
			break;
		case Normal:
			levels = newLevel * 200;
			levelText = JumpGame.texts.numberToText(913);
			JumpGame.saveGame.achieve
					.setLeaderboard(JumpAchievements.JumpLeaderboard.Normal);
			Game.getInstance().getAnalytics()
			.setValue("wins", "normal", Integer.toString(game.allTime.wins));
			Game.getInstance().getAnalytics()
			.setValue("losses", "normal", Integer.toString(game.allTime.losses));
			break;
		case Easy:
			levels = newLevel * 100 + 100;
			levelText = JumpGame.texts.numberToText(912);
			JumpGame.saveGame.achieve
					.setLeaderboard(JumpAchievements.JumpLeaderboard.Easy);
			Game.getInstance().getAnalytics()
			.setValue("wins", "easy", Integer.toString(game.allTime.wins));
			Game.getInstance().getAnalytics()
			.setValue("losses", "easy", Integer.toString(game.allTime.losses));
			break;
		case Training:
			levels = 200;
			levelText = JumpGame.texts.numberToText(911);
			JumpGame.saveGame.achieve
					.setLeaderboard(null);
			JumpGame.saveGame.setTrainingLevelDone();
			break;
		}
		// Normal with mapCount 4, 10 sectors, 30 turns, 2 missions, 1 factory and 95 scrap: 600 +
		// 200 - 300 + 100 + 100 + 9 = 709.
		score = levels + sectorBonus + turnBonus + missionBonus
				+ factoryBonus + loot;
		
		// The bar starts from the saved totals read before addScore, and pendingScore carries the
		// new points into it over later frames.
		this.levelBar = new StatBar("Level", JumpGame.saveGame.totalScore,
				JumpGame.saveGame.getLevel());
		this.levelBar.setBarColors(ColorPalette.friendlyColor,
				ColorPalette.dangerColor);
		this.levelBar.setPosition(270 + offsetX, 100 + offsetY);
		this.levelBar.setEnlarged(2);
		this.pendingScore = score;
		this.setLevelText(JumpGame.saveGame.level);
		
		
		JumpGame.saveGame.getGame().setScore(score);
		JumpGame.saveGame.addScore(score);

		// Each row pairs a localized label and its count in parentheses with the points it earned.
		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, levelText + " (Map "
				+ newLevel + "/4)", levels, Color.WHITE));

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, JumpGame.texts
				.numberToText(915)
				+ " ("
				+ game.stats.sectorsVisited + ")", sectorBonus, Color.WHITE));

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, JumpGame.texts
				.numberToText(916)
				+ " ("
				+ game.stats.missionsCompleted + ")", missionBonus, Color.WHITE));

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, JumpGame.texts
				.numberToText(917)
				+ " ("
				+ game.stats.factoriesDestroyed + ")", factoryBonus, Color.WHITE));

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, JumpGame.texts
				.numberToText(918)
				+ " ("
				+ game.stats.scrap + ")", loot, Color.WHITE));

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, JumpGame.texts
				.numberToText(919)
				+ " ("
				+ game.stats.turns + ")", turnBonus, Color.WHITE));

		String scoreText = JumpGame.texts.numberToText(920);
		// With a leaderboard, a higher old best is shown beside the total; an equal or lower one
		// is replaced by this score and saved at once.
		if (JumpGame.saveGame.achieve.getLeaderboard() != null) {
			int oldScore = JumpGame.saveGame.achieve.getLeaderboard().getBestScore();

			if (oldScore > score) {
				scoreText += " ("
						+ JumpGame.texts.numberToText(922)
						+ " " + oldScore + ")";
			} else {
				scoreText += " ("
						+ JumpGame.texts.numberToText(921) + ") ";
				JumpGame.saveGame.achieve.getLeaderboard().setBestScore(score);
				JumpGame.saveGame.save();
			}

		}

		this.scrollList.addItem(new ScoreLine(Texts.Font.Basic, scoreText, score, Color.WHITE));

		// victory() is applied only to a won game, before onHide clears the game.
		if (game.getWonLastGame()) {
			JumpGame.saveGame.getGame().victory();
			resultText = JumpGame.texts.numberToText(939);
		} else
			resultText = JumpGame.texts.numberToText(940);

		// Half width cached so render can centre the title.
		this.titleTextHalfWidth = TextBounds.measure(font, resultText).width / 2;

		// The play button serves as the exit button, except in editor mode, where a text label at
		// the same position takes its place; only the exit button goes on the stack here.
		Widget playButton = new Widget(1150 + offsetX, this.levelBar.getBarY(),
				"playButton");
		Widget exitButton = playButton;

		if (JumpGame.editorMode) {
			TextLabel textButton = new TextLabel(700, 200, "OkButtonPC");
			exitButton = textButton;

			textButton.setIcon(Game.audio.getAnimation("okIconPC", false));
			textButton.setText("ok");
			textButton.setPosition2(playButton.getX(), playButton.getY());

		}

		addActorToStack(exitButton);

		exitButton.setClickListener(new ExitClickListener(this));
		Widget achieveButton = JumpGame.saveGame.achieve.getAchievementButton();

		Widget leaderboardButton = JumpGame.saveGame.achieve.getLeaderboardButton();

		float leaderY = 380 + offsetY;
		float spacing = 70;

		// Achievement and leaderboard buttons sit 70 above and 70 below y 380 plus offsetY, in
		// line with the exit button, and are added only outside editor mode.
		achieveButton.setPosition2(exitButton.getX(), leaderY + spacing);
		leaderboardButton.setPosition2(exitButton.getX(), leaderY - spacing);

		if (!JumpGame.editorMode) {
			addActorToStack(achieveButton);
			addActorToStack(leaderboardButton);
		}
		autoExitTimer = 0;
		
		// The auto-exit prompt is armed only outside editor mode with music off, when the
		// analytics endGame count is at least 3 and the counter checked here is below 1; answering
		// the popup increments that counter.
		if (!JumpGame.editorMode
				&& !JumpGame.musicEnabled) {
			if (Game.getInstance().getAnalytics().getInt("user", "endGame") >= 3
					&& Game.isCounterBelow("asdk",1))
				autoExitPending = true;
			else
				autoExitPending = false;
		}
	}


	/**
	 * Caches the half width so render can centre the number on the icon.
	 */
	private void setLevelText(int lvl) {
		levelText = Integer.toString(lvl);
		levelTextHalfWidth = TextBounds.measure(font, levelText).width / 2;
	}

	@Override
	protected final void onTouchDown(float screenX, float screenY, int pointer,
			int i) {
		scrollList.touchDown(screenX, screenY, pointer, i);
	}

	@Override
	protected final void onTouchDragged(float screenX, float screenY, int pointer) {
		scrollList.touchDragged(screenX, screenY, pointer);
	}

	@Override
	protected final void onTouchUp(float x, float y, int pointer, int button) {
		scrollList.touchUp(x, y, pointer, button);
	}

	@Override
	public final void hide() {

	}


	@Override
	protected final void onDialogResult(boolean result, int pop_ID) {

		// Only popup 953, the one showExitPopup pushes, is handled; either answer increments the
		// counter, and declining leaves the screen only when the exit button raised the popup.
		if (pop_ID == 953) {
			Game.incrementCounter("asdk");

			if (result == true) {
				Game.getInstance().platform.onPromptAccepted();
			} else {
				if (exitPending)
					disposeChild();
			}
		}

	}


	final void showExitPopup() {
		// Cleared first so update does not push the popup again on later frames.
		this.autoExitPending = false;
		DialogPopup popup = new DialogPopup(
				DialogPopup.DialogPopupType.Question);
		popup.addText(JumpGame.texts.numberToText(1009));

		pushScreen("", 953, popup);
	}

	@Override
	protected final void update(float deltaTime) {
		this.scrollList.update(deltaTime);
		this.backgroundAnimation.update(deltaTime);

		if (autoExitPending) {
			this.autoExitTimer += deltaTime;

			// Shown once the pending timer passes two seconds.
			if (this.autoExitTimer > 2.0f)
				this.showExitPopup();
		}

		// Feed the earned score into the level bar a few points per frame
		if (pendingScore > 0) {

			int currentLevel = (int) (levelBar.getValue());

			// At most five points per frame, so a pending 12 arrives as 5, 5 and 2.
			int points = Math.min(5, pendingScore);
			pendingScore -= points;

			currentLevel += points;

			// On reaching the maximum, getLevel(), the surplus carries over unless the level is 99
			// or more, where the bar stays full; a bar at 98 of 100 plus 5 becomes 3 of 100.
			if (currentLevel >= JumpGame.saveGame.getLevel()) {

				if (JumpGame.saveGame.level >= 99)
					currentLevel = JumpGame.saveGame.getLevel();
				else {
					currentLevel -= JumpGame.saveGame.getLevel();
				}
				this.setLevelText(JumpGame.saveGame.level);

			}

			levelBar.setValueAndMax(currentLevel, JumpGame.saveGame.getLevel());

		}

	}
}
