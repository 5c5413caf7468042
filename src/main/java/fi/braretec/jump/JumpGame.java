/*
 * Game entry point that configures a 1280x720 game, parses the jump data, loads the save and,
 * after assets load, builds the screen states and links them. Static fields hold the texts, save
 * and mode flags that other classes read directly, so onAfterLoad must create texts before
 * anything such as FadingBanner uses it. Lifecycle hooks close the settings and save on suspend,
 * mirror the play-services state on pause, forward resume to the main menu, and stop all game
 * sounds on quit.
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import fi.braretec.framework.GameState2;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.Game;
import fi.braretec.framework.PlatformServices;
import fi.braretec.jump.map.RandomMapStuff;
import fi.braretec.framework.ScreenState;
import fi.braretec.framework.library.Audio;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.hud.JumpHud;
import fi.braretec.jump.hud.JumpHudScreen;
import fi.braretec.jump.menus.MainMenuScreen;
import fi.braretec.jump.menus.MainMenuScreen2;
import fi.braretec.jump.menus.MissionBriefingScreen;
import fi.braretec.jump.menus.SectorResultScreen;
import fi.braretec.jump.menus.SettingsScreen;
import fi.braretec.jump.menus.ShipDifficultyMenu;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.utils.RotationMeta;
import fi.braretec.utils.Resolution;

public final class JumpGame extends Game {

	public static Texts texts;

	public static SaveGame saveGame;

	public static boolean testMode;

	public static boolean touchEnabled;

	public static boolean androidEnabled;

	public static boolean editorMode;

	public static boolean fullscreen;

	public static boolean musicEnabled;

	public static boolean settingsOpen = false;

	public JumpGame(PlatformServices services) {
		this(services, new Resolution(1280, 720), new RotationMeta(1280, 1280), new RotationMeta(720, 1080));
		// The private constructor sets fullscreen to true, so a game built through this
		// constructor ends up with fullscreen false.
		fullscreen = false;
	}

	private JumpGame(final PlatformServices services, Resolution resolution, RotationMeta largeCacheSize, RotationMeta smallCacheSize) {
		super(resolution, largeCacheSize, smallCacheSize, services, new SplashLoader());
		
		fullscreen = true;
		
		JumpDataParser.fetcher = new JumpDataParser.ParsedFetcher();
	}

	@Override
	protected final void initGame() {
		Gdx.input.setCatchBackKey(true);
		final FileHandle dataHandle = Gdx.files.internal("library/jumpdata");
		// Falls back to the exported copy of the data only when library/jumpdata does not exist.
		JumpDataParser.parse(!dataHandle.exists() ? Gdx.files.internal("exported/library/jumpdata") : dataHandle);
		Game.setLocale(Locale.EN);
	}

	@Override
	protected final void loadGame() {
		
		Settings2.googlePlusEnabled = true;
	}

	@Override
	public final String getGameName() {
		return "jump";
	}

	@Override
	protected final void onAfterLoad() {
		// Texts is created first because FadingBanner and other readers of JumpGame.texts depend
		// on it.
		texts = new Texts();
		fi.braretec.framework.animation.gen.ParticleEmitter.maxParticlePoolSize = 1200;

		if (editorMode) {
			Library.textProvider = new AliasedLibrary();

			Dialogs.Character.Blake.setPc();
			Dialogs.Character.Debye.setPc();
			Dialogs.Character.DrBlade.setPc();
			Dialogs.Character.John.setPc();
			Dialogs.Character.Leon.setPc();
			Dialogs.Character.Xavier.setPc();
			Dialogs.Character.Sasha.setPc();
			Dialogs.Character.Nathaniel.setPc();
			
			Dialogs.Character.Samantha.setAnimStr("PCMercenarySamantha");
			
		}

		// Every sound whose type is Music is queued for loading; other sounds are left alone.
		for (Audio audio : Game.audio.getSounds()) {
			if (audio.getType() == Audio.AudioType.Music) {
				audio.queueMusicLoad();
			}
		}
		RandomMapStuff.initCandidates();

		MainScreen mainStateScreen;
		if (editorMode) {
			mainStateScreen = new MainScreen(this, "main", new MainMenuScreen2());
		} else {
			mainStateScreen = new MainScreen(this, "main", new MainMenuScreen());
		}

		ScreenState episodeSelectScreen = new EpisodeSelectScreen(this, "episodeSelect",
				editorMode ? new ShipDifficultyMenu() : new fi.braretec.jump.menus.EpisodeSelectScreen());
		
		ScreenState resultScreen = new ScoreScreen(this, "score", new SectorResultScreen());		
		TransitionScreen transitionScreen = new TransitionScreen(this, "tran", new fi.braretec.jump.menus.TransitionScreen());

		ScreenState storyScreen = new StoryScreen(this, "story", new MissionBriefingScreen());

		// Test mode swaps in the multi-step TimedGameState.
		GameState jumpState = testMode ? new TimedGameState() : new GameState();

		addState(mainStateScreen);
		addState(episodeSelectScreen);
		addState(jumpState);
		addState(transitionScreen);
		addState(resultScreen);
		addState(storyScreen);

		// Parent links: main to episode select, episode select to story, story to the jump state,
		// the jump state to the transition screen, and the result screen back to episode select.
		mainStateScreen.setParent(episodeSelectScreen);
		episodeSelectScreen.setParent(storyScreen);
		storyScreen.setParent(jumpState);
		jumpState.setParent(transitionScreen);
		resultScreen.setParent(episodeSelectScreen);
		// Ship builder keys "f1" and "w1" map to the two factories.
		ShipBuilder.registerFactory("f1", new EntityFactory(this));
		ShipBuilder.registerFactory("w1", new JumpShipFactory(this));

		Preloader.start();
		if (editorMode) {
			
			try {
				SettingsScreen.loadSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	protected final void onBeforeLoad() {
		saveGame = SaveGame.load();
		// Saves older than version 3 are bumped to 3 and their game progress cleared.
		if (saveGame.version < 3) {
			saveGame.version = 3;
			saveGame.clearGame();
		}

		if (!editorMode) {

			saveGame.setMobileAutoFocus();
		}
	}
	
	@Override
	protected final void onSuspend() {
		// Only acts while settingsOpen: if the HUD is showing, its Settings button listener is
		// fired as if clicked, and a running jump state is then saved and exited.
		if (settingsOpen) {
			GameState2 current = getCurrentState();
			if (current != null) {
				BaseScreen screen = current.getScreen();

				if (screen instanceof JumpHudScreen) {
					Widget widget = ((JumpHudScreen) screen).getButton(JumpHud.HudButton.Settings);
					if (widget != null) {
						widget.getClickListener().clicked();
					}
				}
			}
			if (current == GameState.instance) {
				GameState.instance.saveAndExit();
			}
		}
	}

	@Override
	public final void onPause() {
		if (JumpAchievements.playServices != null ) {
			// googlePlusEnabled becomes true exactly when playServices is empty; without
			// playServices it keeps its value.
			Settings2.googlePlusEnabled = JumpAchievements.playServices.isEmpty();
		}
	}

	@Override
	public final void onResume() {

		
		// Only a MainMenuScreen receives the resume notification.
		if (getCurrentState() != null) { 
			if (getCurrentState().getScreen() instanceof MainMenuScreen) {
				getCurrentState().getScreen().onResume();
			}
		}   
		
	}

	@Override
	public final void quit() {
		
		// stop playing sounds
		for (GameSounds$GameSound s : GameSounds$GameSound.values()) {
			s.stop();
		}
		super.quit();
	}

}
