/*
 * Loads the asset library on the executor, submitted by LoadingHandler, which waits on its true
 * result.
 */
package fi.braretec.framework;

import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Library;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

final class LibraryLoader implements Callable {

	final LoadingHandler handler;
	LibraryLoader(LoadingHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final Object call() {
		long time = System.currentTimeMillis();
		
		String data = handler.loader.getLoadSource();
		ExecutorService executor = Game.executor;
		Library.loadResources(data);

		Library.loadAnimationFile(handler.loader.getLibraryName());
		
		Library.loadFonts();
		Library.loadGenerators();
		Library.loadAudio();
		// Re-enables the library that getCamera disabled before submitting; the load time in
		// milliseconds then becomes its version code.
		AssetLibrary.disabled = false;
		time = System.currentTimeMillis() - time;
		
		Game.audio.setVersionCode(time);
		if(Game.debug) System.out.println("Time to load library:" + time + " ms");
		return true;
	}
}
