/*
 * Runs the libGDX application lifecycle around a set of named game states. It starts in a
 * LoadState fed by a LoadingHandler, which switches to the first registered state once the asset
 * library is loaded. Later switches are requested through changeState or a state's updateGame,
 * which only set flags; render applies them at the start of the next frame, either directly,
 * through a FadeState or through a new LoadState. Background work goes to a shared static executor
 * that falls back to fresh threads, and counters and timestamps persist in the preferences named
 * prefs.
 */
package fi.braretec.framework;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.collision.Collider;
import fi.braretec.framework.collision.GravityField;
import fi.braretec.framework.graphics.Fonts;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Audio;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.ManagedResource;
import fi.braretec.framework.persistence.ConfigStore;
import fi.braretec.framework.persistence.UserStore;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.Resolution;
import fi.braretec.utils.ResolutionCalculator;
import fi.braretec.utils.RotationMeta;
import fi.braretec.utils.Stopwatch;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public abstract class Game implements ApplicationListener, StateChangeListener {

	/**
	 * Set by the constructor and cleared by dispose; the static helpers check it for null, except
	 * setLocale, which needs it set.
	 */
	private static volatile Game instance;
	volatile UserStore analytics;
	public static final Random random = MathUtils.random;
	/**
	 * Created in create and shut down and nulled in dispose; runOnExecutor and submit fall back to
	 * new threads while it is null.
	 */
	public static volatile ExecutorService executor;
	public static volatile boolean debug;
	public static AssetLibrary audio;
	public static int resizeCount;
	public static int resumeCount;
	public static int renderCount;
	public static Locale locale;
	public static Collider loader;
	public static volatile boolean paused;
	/**
	 * Run every frame in registration order after the current state ticks; quit empties it.
	 */
	private Array<Runnable> pendingRunnables;
	/**
	 * Weak references, so registering does not keep a listener alive; collected entries are
	 * dropped whenever the list is walked.
	 */
	private Array<WeakReference<LocaleListener>> screenListeners;
	
	protected Gui fontCache;
	private final RotationMeta rotationMeta, rotationMeta2;
	private final Resolution resolution;
	public final PlatformServices platform;
	public volatile boolean started;
	public Preferences preferences;
	
	private BaseInputProcessor inputHandler;
	private final FadeState fadeState;
	/**
	 * States registered via addState; the one at index 0 is where loading ends up.
	 */
	final Array<GameState2> states;
	/**
	 * Set by changeState and consumed in render; when it is null, render moves to the current
	 * state's parent instead.
	 */
	private GameState2 pendingState;
	private boolean stateChanged;
	GameState2 currentState;
	public volatile boolean loaded;
	private volatile ConfigStore cache;

	
	private final Stopwatch gameTimer;
	/**
	 * Holds the clock time in milliseconds at pause, then resume replaces it with the seconds
	 * spent suspended.
	 */
	private float suspendTime;

	
	public volatile boolean quitting;
	private Array<Releasable> shutdownTasks;
	
	/**
	 * A rejected execution, such as after shutdown, also falls back to a dedicated thread, so the
	 * task is still started.
	 */
	public static final void runOnExecutor(Runnable task) {
		if(Game.executor == null) {
			Thread t = new Thread(task);
			t.start();	
		} else {
			synchronized(Game.executor) {
				try {
					Game.executor.execute(task);
				} catch(RejectedExecutionException e) {
					Thread t = new Thread(task);
					t.start();
				}
			}	
		}
	}
	
	public static Game getInstance() {
		return instance;
	}
	
	public static Locale getLocale() {
		return locale;
	}
	
	public static int getCounter(String name) {
		if(instance != null && instance.preferences != null) {
			return instance.preferences.getInteger(name, 0);
		}
		return 0;
	}
	
	/**
	 * Synchronized on the class so concurrent calls do not lose increments to one another; each
	 * increment is flushed at once.
	 */
	public static synchronized void incrementCounter(String name) {
		if(instance != null && instance.preferences != null) {
			int value = instance.preferences.getInteger(name, 0);
			++value;
			instance.preferences.putInteger(name, value);
			instance.preferences.flush();
		}
	}
	
	public static boolean isCounterBelow(String name, int value) {
		// True when no game exists or the stored count is zero or less; a counter never written
		// reads as 0.
		if(instance == null || instance.preferences.getInteger(name, 0) <= 0) {
			return true;
		}
		return false;
	}
	
	public static void setLocale(Locale lang) {
		locale = lang;
		// Listeners are notified in registration order, and collected ones are removed along the
		// way.
		Iterator<WeakReference<LocaleListener>> iter = instance.screenListeners.iterator();
		while(iter.hasNext()) {
			WeakReference<LocaleListener> ref = iter.next();
			LocaleListener listener = ref.get();
			if(listener == null) {
				iter.remove();
			} else {
				listener.onLocaleChanged();
			}
		}
	}
	
	
	private static synchronized void setTimeStamp(String key) {
		if(instance != null && instance.preferences != null) {
			long time = new Date().getTime();
			instance.preferences.putLong(key, time);
			instance.preferences.flush();
		}
	}
	
	/**
	 * submit task to be run on executor service. if execution service
	 * is not available a single-use executor is created for the task
	 * 
	 * @param <T> return type of Callable
	 * @param task Callable specifying return type
	 * @return Future instance
	 */
	public static <T> Future<T> submit(Callable<T> task) {
		Future<T> result;
		if(executor == null) {
			result = submitNewThread(task);
		} else {
			// Holding the executor's lock keeps the shutdown check and the submit together against
			// other callers that lock it, such as runOnExecutor.
			synchronized(executor) {
				if(executor.isShutdown()) {
					result = submitNewThread(task);
				} else {
					result = executor.submit(task);
				}
			}
		}
		
		return result;
	}
	
	private static <T> Future<T> submitNewThread(Callable<T> task) {
		// A one-thread pool per task; calling shutdown right away still lets the submitted task
		// run, after which the thread ends.
		ExecutorService anExecutor = Executors.newFixedThreadPool(1);
		Future<T> result = anExecutor.submit(task);
		anExecutor.shutdown();
		return result;
	}
	
	public Game(Resolution resolution, RotationMeta rotationMeta, RotationMeta rotationMeta2, PlatformServices platform, GameLoader loadHandler) {
		
		FastXMLReader.internStrings = true;
		
		this.resolution = resolution;
		this.rotationMeta = rotationMeta;
		this.rotationMeta2 = rotationMeta2;
		this.audio = loadHandler.getLibrary();
		if(this.audio == null) {
			this.audio = new AssetLibrary();
		}
		
		this.platform = platform;
		this.states = new Array<GameState2>(false, 5);
		this.fadeState = new FadeState();
		LoadingTask loadTask = new LoadingHandler(this, loadHandler);
		
		// The game begins in a parentless LoadState, which LoadingHandler later replaces with the
		// first registered state.
		this.currentState = new LoadState(loadTask, null);
		GameState2.game = this;
		
		resizeCount = 0;
		instance = this;
		gameTimer = new Stopwatch("gameTime");
		
		suspendTime = System.currentTimeMillis();
		resumeCount = 0;
		started = true;
		locale = Locale.EN;
		pendingRunnables = new Array<Runnable>();
		screenListeners = new Array<WeakReference<LocaleListener>>();
	}
	
	/**
	 * Register {@link Runnable} that is run every frame after the current state is ticked.
	 * The same instance is registered only once.
	 * @param r {@link Runnable} to be posted
	 */
	public final void postRunnable(Runnable r) {
		if(!pendingRunnables.contains(r, true)) {
			pendingRunnables.add(r);
		}
	}
	
	/**
	 * Add Screen that should be called when locale is updated
	 * 
	 * @param screen LocaleListener
	 */
	public final void addLocaleListener(LocaleListener screen) {
		Iterator<WeakReference<LocaleListener>> iter = screenListeners.iterator();
		while(iter.hasNext()) {
			WeakReference<LocaleListener> ref = iter.next();
			LocaleListener listener = ref.get();
			if(listener == null) {
				iter.remove();
			} else if(listener == screen) {
				return;
			}
		}
		
		WeakReference<LocaleListener> ref = new WeakReference<LocaleListener>(screen);
		screenListeners.add(ref);
		// Past 200 entries a collection is requested, so dead listeners can be cleared and pruned
		// on later walks.
		if(screenListeners.size > 200) {
			System.gc();
		}
	}
	
	protected abstract void initGame();
	protected abstract void loadGame();
	public    abstract String getGameName();
	protected abstract void onAfterLoad();
	protected abstract void onBeforeLoad();
	protected abstract void onSuspend();
	public    abstract void onPause();
	public    abstract void onResume();

	public final void addShutdownTask(Releasable task) {
		if(shutdownTasks == null) {
			shutdownTasks = new Array<Releasable>();
		}
		shutdownTasks.add(task);
	}

	/**
	 * Takes a task out of the shutdown list, so that registering it again does not release it
	 * twice.
	 */
	public final void removeInput(Releasable task) {
		if(shutdownTasks != null) {
			shutdownTasks.removeValue(task, true);
		}
	}
	
	protected final void addState(GameState2 state) {
		states.add(state);
		state.enter();
	}
	
	@Override
	public final void onStateTick() {
		// Only raises the flag; the switch itself waits for the start of the next render.
		stateChanged = true;
	}
	
	@Override
	public final void create() {		
		preferences = Gdx.app.getPreferences("prefs");
		setTimeStamp("fullscreenAdKey"); 
		MusicManager.reset();
		SoundManager.clear();
		Fonts.reset();
		
		// Installs whatever setInputHandler provided earlier, so that call must come before
		// create.
		Gdx.input.setInputProcessor(inputHandler);
		Library.initLocaleCaches();
		
		initGame();
		analytics = new UserStore();
		if(debug) {
			System.out.println("app settings\nResolution:" + Settings2.width + "x" + Settings2.height);
			System.out.println("texture filters: min:" + Settings2.minFilter + " mag:" + Settings2.magFilter);
		}
		// A subclass may already have built the Gui in initGame; a default one is made only
		// otherwise.
		if(fontCache == null) {
			fontCache = new Gui();
		}
		
		audio.clear();
		
		if(executor == null) {
			// At least four threads: a 2-core device still gets 4, an 8-core one gets 8.
			int processors = Math.max(4, Runtime.getRuntime().availableProcessors());
			if(debug) {
				System.out.println("executor with " + processors + " threads");
			}
			executor = Executors.newFixedThreadPool(processors);
		}
		if(loader == null) {
			loader = new GravityField();
		}
		BaseScreen.setGui(fontCache);
		Settings2.load(platform.getPlatformLanguage());

		// A first run guesses the language and runs loadGame; an update is counted in analytics
		// and guesses the language only when none was chosen.
		if(Settings2.isFirstRun()) {
			guessLanguage();
			this.loadGame();
		} else if(Settings2.isVersionChanged()) {
			if(debug) System.out.println("Game: game is updated");
			analytics.increment("general", "updated");
			if(Settings2.languageUnset) {
				guessLanguage();
			}
		}
		
		// The audio worker, when one is started, is registered so that quit releases it.
		Releasable anAudio = Audio.startWorker();
		if(anAudio != null) {
			this.addShutdownTask(anAudio);
		}
	}
	
	@Override
	public final void dispose() {
		if(!quitting) {
			quit();
		}
		MusicManager.dispose();
		SoundManager.disposeAll();
		if(debug) System.out.println("Game: disposing");
		for(GameState2 state : states) {
			state.onExit();
		}
		ManagedResource.finishAll();
		if(audio != null) {
			audio.disposeAll();
		}
		if(fontCache != null) {
			Gui gui = fontCache;
			if(gui.batch != null) {
				gui.batch.dispose();
			}
			if(gui.shapes.renderer != null) {
				gui.shapes.renderer.dispose();
			}
		}
		Fonts.dispose();
		if(cache != null) {
			cache.saveAsync("cache", true);
		}
		if(Game.executor != null) {
			Game.executor.shutdown();
			try {
				// Waits at most two seconds for running tasks before the statics are nulled.
				Game.executor.awaitTermination(2000L, TimeUnit.MILLISECONDS);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Clearing the statics lets a later Game start from scratch, since create builds the
		// executor only when it is null.
		fontCache = null;
		audio = null;
		Game.executor = null;
		instance = null;
	}
	
	public final synchronized ConfigStore getCache() {
		if(cache == null) {
			cache = new ConfigStore("cache", true);
		}
		return cache;
	}
	
	public final InputListener getInput() {
		return currentState.input;
	}
	
	public final BaseScreen getScreen() {
		return currentState.getScreen();
	}
	
	public final GameState2 getCurrentState() {
		return currentState;
	}
	
	private void guessLanguage() {
		String iso = platform.getDeviceLanguage().toLowerCase();
		
		// Picks the locale whose lowercase string equals the device's lowercase code; with no
		// match, the previous locale is kept.
		for(Locale lang : Locale.values()) {
			if(lang.toString().toLowerCase().equals(iso)) {
				locale = lang;
				break;
			}
		}
		
		// These four locales are mapped to English: a device reporting fi first matches FI, then
		// ends up as EN.
		if(locale == Locale.FI || 
				locale == Locale.SV ||
				locale == Locale.NO ||
				locale == Locale.DA) {
			locale = Locale.EN;
		}
		
		if(debug) System.out.println("Game: guessLanguage lang:" + iso + " game:" + locale);
	}
	
	@Override
	public final void pause() {
		onSuspend();
		suspendTime = System.currentTimeMillis();
		
		if(debug) System.out.println("Game: suspending");
		onPause();
		Settings2.save(platform.getPlatformLanguage());
		
		if(cache != null) {
			cache.saveAsync("cache", true);
		}
		preferences.flush();
		int time = 0;
		
		if(gameTimer != null) {
			gameTimer.pause();
			// The elapsed value is divided by 1000 and truncated, so 65400 becomes 65; the reset
			// makes the next session count from zero.
			time = (int)(gameTimer.elapsed() / 1000);
			gameTimer.reset();
		}

		if(analytics != null) {
			analytics.addInt("general", "time", time);
			
			analytics.saveAsync("user", true);
			runOnExecutor(new ResumeTask(this));
		}
		
		// Library assets are dropped and managed resources marked pending; resume reloads sprites
		// and clears the pending mark.
		audio.disposeAll();
		ManagedResource.beginPending();

		SoundManager.stopAllAudio();
		// Both pause and resume increment this, so one suspend and resume cycle adds 2.
		resumeCount++;
	}
	
	public void quit() {
		
		if(debug) System.out.println("Game: quitting");
		if(analytics != null) {
			analytics.increment("general", "quit");
		}
		quitting = true;
		if(shutdownTasks != null) {
			for(Releasable t : shutdownTasks) {
				t.release();
			}
			shutdownTasks.clear();
			// Nulling the list means a second quit finds no tasks to release.
			shutdownTasks = null;
		}
		pendingRunnables.clear();
		Gdx.app.exit();
	}
	
	@Override
	public final void render() {
	
		renderCount++;
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);
		if(stateChanged) {
			boolean hasHandler = false;
			// hasHandler decides whether the switch goes through a LoadState: it comes from the
			// pending state's isTouched when one is set, else the parent's, and is forced off when
			// leaving a LoadState.
			if(currentState.getParent() != null) {
				hasHandler = currentState.getParent().isTouched();
			}
			if(pendingState != null) {
				hasHandler = pendingState.isTouched();
			}
			if(currentState instanceof LoadState) {
				hasHandler = false;
			}
			if(debug) System.out.print("Game: change state [current: " + currentState.toString() + " fadeout:" + currentState.isFadingOut() + " loadtask:" + hasHandler + " ");
			// A fading state is first wrapped in FadeState; any pending state stays set and is
			// used when the fade requests the next change.
			if(currentState.isFadingOut()) {
				fadeState.setFadedState(currentState);
				currentState = fadeState;
			} else if(hasHandler) {
				// Loading route: the target's handler drives a new LoadState whose parent is the
				// target, so the LoadState's own later change lands on it.
				GameState2 state = currentState.getParent();
				if(pendingState != null) {
					state = pendingState;
					pendingState = null;
				}
				LoadingTask handler = state.getHandler();
				currentState.onExit();
				currentState = new LoadState(handler, state);
			} else {
				// Direct route: exit the current state, then switch to the pending state or,
				// without one, the parent. Example: changeState of menu with no handler gives
				// onExit, then menu.deactivate, then menu.activate.
				currentState.onExit();
				if(pendingState == null) {
					currentState = currentState.getParent();
				} else {
					currentState = pendingState;
					pendingState = null;
				}
				currentState.deactivate();
			}
			
			if(debug) System.out.println(" , next: " + currentState.toString() + "]");
			currentState.activate();
			stateChanged = false;
		}
		SoundManager.update(Gdx.graphics.getDeltaTime());
		currentState.onModeTick();
		for(Runnable r : pendingRunnables) {
			r.run();
		}
	}
	
	public final void changeState(String state) {	
		
		GameState2 newState = null;
		// The first state whose name matches exactly wins; an unknown name changes nothing.
		for(GameState2 iter : states) {
			if(iter.getName().equals(state)) {
				newState = iter;
				break;
			}
		}
		if(newState != null) {
			pendingState = newState;
			stateChanged = true;
		} else if(debug) {
			System.out.println("could not find state:" + state);
		}
	}
	
	@Override
	public final void resize(int nativeWidth, int shy) {
	
		// The layout resolution comes from the back buffer size that Gdx.graphics reports; the
		// passed sizes are only logged and recorded as the device size.
		Resolution basic = ResolutionCalculator.calculate(rotationMeta, rotationMeta2, resolution, new Resolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		Settings2.setResolution(basic.width, basic.height);
		
		BaseInputProcessor.updateScale();
		if(currentState != null) {
			currentState.resizeScreen();
		}
		
		if(fontCache != null) {
			// A nonzero major version in settings is passed to the Gui resize in place of the
			// computed width and height.
			if(Settings2.majorVersion != 0) {
				fontCache.resize(Settings2.majorVersion, Settings2.minorVersion);
			} else {
				fontCache.resize(basic.width, basic.height);
			}
		} 
		resizeCount++;
		if(analytics != null) {
			analytics.putString("general", "device", nativeWidth + "x" + shy);
		}
		if(debug) System.out.println("Game: resize: " + nativeWidth + " x " + shy + " " + basic.width + " x" + basic.height);
	}

	
	@Override
	public final void resume() {

		if(debug) System.out.println("Game: resuming");
		
		audio.reloadSprites();
		
		ManagedResource.clearPending();
		analytics.increment("general", "sessions");
		
		// Seconds spent suspended: paused at 1,000,000 ms and resumed at 1,004,500 ms gives 4.5.
		float faultDuration = System.currentTimeMillis() - suspendTime;
		faultDuration /= 1000;
		suspendTime = faultDuration;

		onResume();
		
		gameTimer.resume();
		resumeCount++;
	}

	public final BaseInputProcessor getInputHandler() {
		return inputHandler;
	}
	
	public final void setInputHandler(BaseInputProcessor handler) {
		// Must come before create, which installs this handler as the libGDX input processor.
		inputHandler = handler;
		handler.setGame(this);
	}

	public final UserStore getAnalytics() {
		return analytics;
	}
	
}
