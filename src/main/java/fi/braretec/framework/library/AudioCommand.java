/*
 * One queued sound operation run by the audio worker: Play and PlayPitch play the clip on channel
 * when it exists, Load loads it, and with no audio only StopAll does anything.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.SoundEffect;
import fi.braretec.framework.SoundManager;

public final class AudioCommand {

	volatile Audio audio;
	volatile int channel;
	public volatile Audio.AudioOP operation;
	volatile float pitch;
	
	public final void execute(){
		if(audio == null){
			if(operation == Audio.AudioOP.StopAll){
				SoundManager.stopAll();
			}
		}else {
			if(operation == Audio.AudioOP.Play){
				SoundEffect effect = audio.getSoundClip();
				if(effect != null){
					effect.play(channel);
				}
			}else if(operation == Audio.AudioOP.Load){
				audio.loadSound();
			}else if(operation == Audio.AudioOP.PlayPitch){
				SoundEffect effect = audio.getSoundClip();
				if(effect != null){
					effect.playPitch(channel, pitch);
				}
			}
			// Dropped after running so the pooled command holds no Audio.
			audio = null;
		}
	}
	
}
