package fi.braretec.test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Opens one real LWJGL3 window (under Xvfb in CI) for the tests of a JVM (surefire forks one JVM per test class),
 * with the given listener, and runs test code on its GL thread.
 */
public final class GdxTestApp {

	/**
	 * Null until the first start; after that, later callers wait on it instead of opening a second
	 * window.
	 */
	private static CountDownLatch started;
	private static volatile float time;

	private GdxTestApp() {
	}

	public static void start() throws InterruptedException {
		start(new ApplicationAdapter() {
		});
	}

	/**
	 * Synchronized, so only one caller makes the window.
	 */
	public static synchronized void start(ApplicationListener listener) throws InterruptedException {
		if (started != null) {
			started.await();
			return;
		}
		started = new CountDownLatch(1);
		// Lwjgl3Application runs the frame loop inside its constructor and returns only when the
		// app exits, so it needs a thread of its own.
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(640, 360);
			config.disableAudio(true);
			new Lwjgl3Application(new ApplicationListener() {
				public void create() {
					listener.create();
					// Counted down after the listener's create, so waiting callers see the app
					// created.
					started.countDown();
				}

				public void resize(int width, int height) {
					listener.resize(width, height);
				}

				public void render() {
					time += Math.min(Gdx.graphics.getDeltaTime(), 0.033f);
					listener.render();
				}

				public void pause() {
					listener.pause();
				}

				public void resume() {
					listener.resume();
				}

				public void dispose() {
					listener.dispose();
				}
			}, config);
		}, "gdx-test-app");
		// A daemon, so the open window does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
		// Gives up after 60 s rather than blocking the test run.
		if (!started.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("the test window did not open");
	}

	/**
	 * The game's time in seconds: each frame's time capped at 0.033 s, as the game caps its steps, so that waits
	 * measured in it last as long as the game needs on a loaded machine, whose slow frames count as short steps.
	 */
	public static float time() {
		return time;
	}

	/** Runs the call on the GL thread and returns its result. */
	public static <T> T run(Callable<T> call) throws Exception {
		// An empty listener; if the window is already open, its listener is kept.
		start();
		FutureTask<T> task = new FutureTask<T>(call);
		// Runs at the start of the next frame; get rethrows a failure of the call as
		// ExecutionException and times out after 60 s.
		Gdx.app.postRunnable(task);
		return task.get(60, TimeUnit.SECONDS);
	}
}
