/*
 * Contract for the audio command queue: take pooled commands, add them, run them, and recycle
 * completed ones.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.Releasable;

public interface AudioQueue extends Releasable, Runnable {

	AudioCommand takeAudioOp();
	MusicCommand takeMusicOp();
	void processAudioOps();
	void addAudioOp(AudioCommand cmd);
	void addMusicOp(MusicCommand cmd);
	void dispatchCompleted();
	
}
