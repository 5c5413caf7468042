/*
 * Waits for an ImageDownloader to finish, then hands the building of the screen widget to the
 * application thread.
 */
package fi.braretec.framework.loader;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.Widget;

public final class ScreenLoader {

	final ScreenLoadListener listener;
	Widget screen;

	public ScreenLoader(ScreenLoadListener listener) {
		this.listener = listener;
	}
	
	public final void load(final ImageDownloader downloader) {
		// Blocks the calling thread, polling every 100 ms until the download finishes.
		while(!downloader.isFinished()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Gdx.app.postRunnable(new ScreenLoaderTask(this,downloader));
	}

	public final Widget getScreen() {
		return screen;
	}
	


}
