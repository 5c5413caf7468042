/*
 * Posted runnable that reports a finished fade to its listener; it also keeps the MusicCommand
 * that posted it.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.FadeListener;

final class CallbackRunner implements Runnable {
	final FadeListener callback;
	final MusicCommand owner;
	
	CallbackRunner(MusicCommand owner, FadeListener l){
		this.owner = owner;
		callback = l;
	}

	@Override
	public final void run() {
		callback.onFadeComplete();
	}
}
