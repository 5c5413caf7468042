/*
 * Drives the initial load for Game: getCamera disables the asset library and submits a
 * LibraryLoader, getCameraX is polled on each screen update, and flush runs on each render.
 */
package fi.braretec.framework;

import fi.braretec.framework.library.AssetLibrary;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class LoadingHandler implements LoadingTask {

	final Game game;
	final GameLoader loader;
	private Future<Boolean> loadFuture;
	private boolean loadDone;
	
	public LoadingHandler(Game game, GameLoader callback) {
		this.game = game;
		this.loader = callback;
	}
	
	@Override
	public final void prepare() {
		loader.prepare();
	}
	
	@Override
	public final void flush() {
		if(!loadDone) {
			loader.onLoaded();
		} else {
			// Once loading is done, the first registered state is drawn, already activated by
			// getCameraX.
			game.states.get(0).render();
		}
	}
	
	@Override
	public final void getCamera() {
		AssetLibrary.disabled = true;
		// Needs Game.executor, which create builds.
		loadFuture  = Game.executor.submit(new LibraryLoader(this));	
	}

	@Override
	public final void mouseMoved(int x, int y) {}

	@Override
	public final void touchDown(float x, float y, int pointer, int button) {}

	@Override
	public final void touchUp(float x, float y, int pointer, int button) {}

	@Override
	public final void touchDragged(float x, float y, int pointer) {}

	@Override
	public final void scrolled(int amount) {}

	@Override
	public final boolean getCameraX() {
		// Three stages across polls: start the load if not started; when the future is done and
		// the loader is ready, run the load hooks and activate the first state, which must exist
		// by then; on the next poll, record analytics and make that state current directly,
		// bypassing render's change logic.
		if(loadFuture == null) {
			loader.finish();
			getCamera();
		} else if(loadDone) {
			game.analytics.increment("general", "sessions");
			game.analytics.putString("general", "lang", Game.locale.toString().toLowerCase());
			game.analytics.putString("general", "deviceLang", game.platform.getDeviceLanguage());
			// change to first state
			game.currentState = game.states.get(0);
			loader.prepare();
			game.loaded = true;
			if(Game.debug) System.out.println("LoadState:loading complete");
		} else if(loadFuture.isDone() && loader.isReady()) {
			try {
				loadFuture.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
				// A failure inside the loader is rethrown with its cause on this thread.
				throw new RuntimeException("Library loading failed", e.getCause());
			}
			game.onBeforeLoad();
			game.onAfterLoad();
			
			game.states.get(0).activate();
			loadDone = true;
		}
		return false;
	}
}
