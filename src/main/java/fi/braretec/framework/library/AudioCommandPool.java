/*
 * Pool supplying blank AudioCommand objects for an AudioWorker, which it keeps as worker.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.ObjectPool;

final class AudioCommandPool extends ObjectPool<AudioCommand> {

	final AudioWorker worker;
	
	AudioCommandPool(AudioWorker w){
		worker = w;
	}

	@Override
	protected final AudioCommand newObject() {
		return new AudioCommand();
	}
	
}
