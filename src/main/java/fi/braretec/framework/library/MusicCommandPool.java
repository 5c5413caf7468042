/*
 * Pool supplying blank MusicCommand objects for an AudioWorker, which it keeps as worker.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.ObjectPool;

final class MusicCommandPool extends ObjectPool<MusicCommand> {

	final AudioWorker worker;

	MusicCommandPool(AudioWorker w){
		worker = w;
	}

	@Override
	protected final MusicCommand newObject() {
		return new MusicCommand();
	}
}
