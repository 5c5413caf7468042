/*
 * Pooled description of one music operation, filled in by a caller and run by AudioWorker's loop
 * through execute, which switches on operation. Fades are blocking loops that set the volume every
 * 16 ms and sleep, and they call Audio.worker.processAudioOps each step so queued sound commands
 * keep running during a long fade. Volume targets combine Settings2.musicVolume or the given
 * volume with the matching Audio's volume percentage, found by scanning Game.audio.getSounds(). At
 * the end of execute the references to the track, path, key, audio and callback are dropped.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;

import fi.braretec.framework.FadeListener;
import fi.braretec.framework.Game;
import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;

public final class MusicCommand {

	public volatile String musicPath;
	public volatile String musicKey;
	public volatile Music music;
	public volatile float volume;
	public FadeListener callback;
	public volatile Audio.MusicOP operation;
	/**
	 * Seconds for FadeOut; fade turns them into steps of 16 ms.
	 */
	public volatile float fadeOutDuration;
	public volatile boolean looping;
	public Audio audio;
	/**
	 * Added to 0.5 s to give the start position of the incoming track in CrossFade.
	 */
	public volatile float crossFadeOffset;

	public final void execute(){
		if(operation == Audio.MusicOP.Load){
			// With an Audio set it prepares its own music; otherwise the static loader takes the
			// path and cache key.
			if(audio != null) {
				audio.prepareMusic();
			}else {
				Audio.loadMusic(musicPath, musicKey);
			}
		}else if(operation == Audio.MusicOP.Pause){
			if(music != null)music.pause();
		}else if(operation == Audio.MusicOP.Resume){
			if(music != null){
				music.play();
				music.setLooping(looping);
			}
		}else if(operation == Audio.MusicOP.Stop){
			if(music != null)music.stop();
		}else if(operation == Audio.MusicOP.SetReady){
			MusicManager.ready = true;
		}else if(operation == Audio.MusicOP.setVolume){
			// Scales the requested volume by the first Music-type Audio owning this track: volume
			// 1 with an Audio volume of 50 gives 0.5; with no match the volume is used as given.
			if(music != null){
				for(Audio a :Game.audio.getSounds()){
					if(a.getType() == Audio.AudioType.Music){
						if(a.getMusic() == music){
							volume = ((float)a.volume/100f)*volume;
							break;
						}
					}
				}
				music.setVolume(volume);
			}
		}else if(operation == Audio.MusicOP.PlayFadeIn){
			if(music != null){
				float masterVolume = Settings2.musicVolume;
				
				for(Audio a :Game.audio.getSounds()){
					if(a.getType() == Audio.AudioType.Music){
						if(a.getMusic() == music){
							masterVolume = ((float)a.volume/100f)*masterVolume;
							break;
						}
					}
				}
				Music currentMusic = MusicManager.getCurrentMusic();
				// Same track already current: if stopped, restart at volume and fade up to the
				// master level over 2 s; if playing, jump straight to the master level.
				if(music == currentMusic){
					if(!currentMusic.isPlaying()){
						currentMusic.play();
						currentMusic.setVolume(volume);
						fade(music, volume, masterVolume, 2);
						currentMusic.setLooping(looping);
					}else {
						currentMusic.setVolume(masterVolume);
						currentMusic.setLooping(looping);
					}
					
				}else {
					// A different track: the current one fades to silence over 1 s and stops
					// before the new one starts and fades in, so the two never overlap.
					if(currentMusic != null){
						fade(currentMusic,currentMusic.getVolume(), 0, 1);
						currentMusic.stop();
					}
					music.play();
					music.setVolume(volume);
					fade(music, volume, masterVolume, 2);
					music.setLooping(looping);
					MusicManager.setCurrentMusic(music);
				}
			}
		}else if(operation == Audio.MusicOP.FadeOut){
			if(music != null){
				// Fades from the present volume to 0, pauses, then posts the listener with
				// Gdx.app.postRunnable so onFadeComplete runs on the application's main loop
				// rather than here.
				float f = music.getVolume();
				fade(music, f, 0, fadeOutDuration);

				music.pause();
				if(callback != null){
					// The runner keeps its own reference, so resetting callback at the end of
					// execute does not affect the posted call.
					final FadeListener listener = callback; 
					Gdx.app.postRunnable(new CallbackRunner(this, listener));
				}
			}
		}else if(operation == Audio.MusicOP.CrossFade){
			if(music != null){
				
				Music currentMusic = MusicManager.getCurrentMusic();
				
				Music newTrack = music;
				
				// Marks the new track current before the blocking fade starts.
				MusicManager.setCurrentMusic(newTrack);
				
				// Stays 0 when no Music-type Audio has cache name musicKey, so the track fades in
				// to silence; an Audio volume of 80 with musicVolume 0.5 gives 0.4.
				float masterVolume = 0f;
				
				for(Audio a :Game.audio.getSounds()){
					if(a.getType() == Audio.AudioType.Music){
						if(a.getCacheName().equals(musicKey)){
							masterVolume = (float)a.volume/100f;
							break;
						}
					}
				}
				masterVolume = masterVolume*Settings2.musicVolume;
				float offset = crossFadeOffset;
				fade_out_then_in(currentMusic, music, masterVolume, offset);
				// Cleared only after both halves of the fade have finished.
				MusicManager.crossFading = false;
			}	
		}
		// Cleared so the pooled command holds no track, listener or audio while idle; operation,
		// volume and the flags keep their values until the next fill.
		audio = null;
		music = null; 
		musicPath = null; 
		musicKey = null; 
		callback = null;
	}
	
	/**
	 * Steps the volume linearly from from toward delta, the target: duration 1 gives
	 * (int)(1/0.016f) = 62 steps, so 0.8 to 0 moves by about -0.0129 each. Each step is clamped to
	 * 0..1, and the final setVolume sets the exact target even when a duration under 0.016 s gives
	 * zero steps.
	 */
	private static void fade(Music music, float from, float delta, float duration){
		int frames = (int) (duration / 0.016f);
		float amount = ((delta-from) / (float)frames);
		while(frames > 0){
			from += amount;
			if(from < 0){
				from = 0;
			}
			if(from > 1){
				from = 1;
			}
			music.setVolume(from);
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			frames--;
			Audio.worker.processAudioOps();
		}
		music.setVolume(delta);
	}
	
	// fades the current track out over 60 steps, then starts the new one and fades it in
	private void fade_out_then_in(Music music, Music in, float delta, float offset){
		// With no current track the fade-out is skipped; count grows by 1/60 per step, so the
		// interpolation reaches about full progress at step 60, roughly 0.96 s.
		int frames = music != null ? 60 : 0;
		float count = 0;
		float from = music != null ? music.getVolume() : 0;
		while(frames > 0){
			count += 1f / 60f;
			music.setVolume(Interpolation.linear.apply(from, 0, count));
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Audio.worker.processAudioOps();
			frames--;
		}
		try{
			// Wrapped so a failing pause still lets the new track start.
			if(music != null) music.pause();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The incoming track starts silent with the command's looping flag at 0.5 s plus
		// crossFadeOffset, then rises linearly to delta over another 60 steps.
		in.setVolume(0);
		in.play();
		in.setVolume(0);
		in.setLooping(looping);
		in.setPosition(0.5f+offset);
		
		frames = 60;
		count = 0;
		
		while(frames > 0){
			count += 1f / 60f;
			in.setVolume(Interpolation.linear.apply(0, delta, count));
			
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Audio.worker.processAudioOps();
			frames--;
		}
	}


}
