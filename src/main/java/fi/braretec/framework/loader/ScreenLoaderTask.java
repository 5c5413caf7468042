/*
 * Runs on the application thread, turning a finished download into a clickable screen widget and
 * notifying the listener.
 */
package fi.braretec.framework.loader;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Widget;

final class ScreenLoaderTask implements Runnable {

	final ScreenLoader loader;
	final ImageDownloader downloader;

	ScreenLoaderTask( ScreenLoader target,final ImageDownloader downloader) {
		this.loader = target;
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		// A failed download builds no widget and makes no callback, so the loader's screen is left
		// unchanged.
		if (downloader.isSuccess()) {
			FrameAnimation anim = downloader.getAnimation();
			Game.audio.putAnimation(anim.name, anim);
			loader.screen = new Widget(0, 0, anim);
			loader.screen.setClickListener(loader.listener);
			loader.listener.onScreenLoaded(loader.screen);
		}
	}

}
