package fi.braretec.framework;

import com.badlogic.gdx.audio.Music;

import fi.braretec.framework.library.Audio;
import fi.braretec.framework.library.Audio.MusicOP;
import fi.braretec.framework.library.AudioQueue;
import fi.braretec.framework.library.MusicCommand;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages playing music. Playing the music is indirectly done through the {@link fi.braretec.framework.library.Audio} class. 
 */
public final class MusicManager {
	/** polled by {@link #waitForReady()} until it is set */
	public static volatile boolean ready;
	/** currently active music */
	private volatile static Music currentMusic;
	/** set when a cross fade has been queued */
	public volatile static boolean crossFading;
	/** cache of previously loaded music */
	private static final ConcurrentHashMap<String, Music> musicCache = new ConcurrentHashMap<String, Music>();

	/**
	 * Returns the live map, so callers fill and read the cache directly; there is no separate load
	 * method here.
	 */
	public static ConcurrentHashMap<String, Music> getMusicCache() {
		return musicCache;
	}

	public static void reset() {
		musicCache.clear();
		currentMusic = null;
	}

	/**
	 * Stop is queued to the audio worker, and the worker's thread (released by Game.quit) is waited
	 * on before the cached music is released.
	 */
	public static void dispose() {
		stop();
		Audio.awaitWorker(4000);
		for (Music m : musicCache.values()) {
			m.dispose();
		}
		reset();
	}

	public static void pause() {
		if (currentMusic != null) {
			final AudioQueue q = Audio.getWorker();
			MusicCommand cmd = q.takeMusicOp();
			cmd.music = currentMusic;
			cmd.operation = MusicOP.Pause;
			q.addMusicOp(cmd);
		}
	}

	/**
	 * The looping argument is ignored: playback always loops and uses the stored music volume.
	 */
	public static Music play(final String musicKey, final boolean looping) {
		return playFadeIn(musicKey, true, Settings2.musicVolume);
	}

	public static Music playFadeIn(final String musicKey, final boolean looping, final float volume) {
		final Music music = musicCache.get(musicKey);
		if (music == null) {
			if (Game.debug) System.err.println("MusicManager: music not found:" + musicKey);
			return null;
		}
		// With music disabled nothing is queued, but the cached instance is still returned so
		// callers get a non-null result.
		if (Settings2.musicEnabled == false) return music;
		final AudioQueue queue = Audio.getWorker();
		MusicCommand cmd = queue.takeMusicOp();
		cmd.music = music;
		cmd.operation = MusicOP.PlayFadeIn;
		cmd.looping = looping;
		cmd.volume = volume;
		queue.addMusicOp(cmd);
		return music;
	}

	public static void setVolume(final float volume) {
		if (currentMusic != null) {
			final AudioQueue p = Audio.getWorker();
			MusicCommand cmd = p.takeMusicOp();
			cmd.music = currentMusic;
			cmd.operation = MusicOP.setVolume;
			cmd.volume = volume;
			p.addMusicOp(cmd);
		}
	}

	public static Music getCurrentMusic() {
		return currentMusic;
	}

	public static void setCurrentMusic(final Music currentMusic) {
		MusicManager.currentMusic = currentMusic;
	}

	public static void resume(final boolean looping) {
		if (Settings2.musicEnabled == false) return;
		if (currentMusic != null) {
			final AudioQueue queue = Audio.getWorker();
			MusicCommand cmd = queue.takeMusicOp();
			cmd.music = currentMusic;
			cmd.operation = MusicOP.Resume;
			// Always requests looping, whatever the looping argument says.
			cmd.looping = true;
			queue.addMusicOp(cmd);
		}
	}

	public static void stop() {
		if (currentMusic != null) {
			final AudioQueue queue = Audio.getWorker();
			MusicCommand cmd = queue.takeMusicOp();
			cmd.music = currentMusic;
			cmd.operation = MusicOP.Stop;
			queue.addMusicOp(cmd);
		}
	}

	public static boolean isPlaying(final String musicKey) {
		// Returns false when nothing is current or it is not playing, even if the key is cached.
		boolean isPlaying = currentMusic == null ? false : currentMusic.isPlaying();
		if (isPlaying == false) return false;
		Music m = musicCache.get(musicKey);
		return m != null && m == currentMusic;
	}

	/**
	 * Fires the listener when fade out operation is done
	 */
	public static void fadeOut(final float seconds, final FadeListener listener) {
		// The listener fires immediately, on the calling thread, when there is nothing to fade;
		// otherwise the audio worker calls it later.
		if (currentMusic == null) {
			listener.onFadeComplete();
			return;
		} else if (!currentMusic.isPlaying()) {
			listener.onFadeComplete();
			return;
		}
		final AudioQueue p = Audio.getWorker();
		MusicCommand cmd = p.takeMusicOp();
		cmd.music = currentMusic;
		cmd.operation = MusicOP.FadeOut;
		cmd.callback = listener;
		// The fade length is fixed at one second; the seconds argument is not used.
		cmd.fadeOutDuration = 1f;
		p.addMusicOp(cmd);
	}

	/**
	 * Queues a cross fade from the current music to the given one, or just fades it in when nothing is playing.
	 */
	public static Music crossFade(final String musicKey, final boolean looping, final float fadeInTime, final float fadeOutTime) {
		// Only one cross fade may be queued at a time; further requests return the current music
		// until crossFading is cleared elsewhere.
		if (crossFading) return currentMusic;
		if (Settings2.musicEnabled == false) return currentMusic;
		Music music = musicCache.get(musicKey);
		// Asking for the music already current queues nothing.
		if (music == currentMusic) return currentMusic;
		if (music == null) {
			if (Game.debug) System.err.println("MusicManager: music not found:" + musicKey);
			return null;
		} else if (currentMusic == null) {
			// With nothing playing this fades in from volume 0 and returns null instead of the
			// music.
			playFadeIn(musicKey, true, 0f);
			return null;
		}
		final AudioQueue p = Audio.getWorker();
		MusicCommand cmd = p.takeMusicOp();
		cmd.music = music;
		cmd.operation = MusicOP.CrossFade;
		cmd.looping = true;
		// The fade-in time is passed as the cross fade offset; fadeOutTime is not used.
		cmd.crossFadeOffset = fadeInTime;
		cmd.volume = 0f;
		cmd.musicKey = musicKey;
		p.addMusicOp(cmd);
		crossFading = true;
		return music;
	}

	/**
	 * Queues a ready request to the audio worker and waits for {@link #ready}, giving up after about 500 polls.
	 */
	public static void waitForReady() {
		// Cleared before queuing so only the worker's response to this request can end the wait.
		ready = false;
		final AudioQueue p = Audio.getWorker();
		MusicCommand cmd = p.takeMusicOp();
		cmd.operation = MusicOP.SetReady;
		p.addMusicOp(cmd);
		// 500 polls of 10 ms gives up after roughly five seconds; returning does not mean ready
		// was set.
		int timeOut = 500;
		while (ready == false) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			timeOut--;
			if (timeOut < 0) {
				break;
			}
		}
	}
}
