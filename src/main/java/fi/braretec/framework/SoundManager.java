/*
 * Keeps one shared list of loaded sound effects and plays, stops, ticks and releases them. load
 * returns an already loaded effect for the same name or its "exported/" path, and otherwise loads
 * the file and adds it to the list. play returns -1 for a null effect, 0 when sound is off or the
 * effect is disposed, and otherwise the id from the sound.
 */
package fi.braretec.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.library.Audio;
import fi.braretec.framework.library.Audio.AudioOP;
import fi.braretec.framework.library.AudioCommand;

public final class SoundManager {
	private final static Array<SoundEffect> sounds = new Array<SoundEffect>();

	public static void clear() {
		sounds.clear();
	}

	public static void disposeAll() {
		for (int i = 0; i < sounds.size; i++) {
			sounds.get(i).dispose();
		}
		sounds.clear();
	}

	public static long play(final SoundEffect effect, boolean looping, float volume) {
		if (effect == null) return -1;
		if (Settings2.soundEnabled == false) return 0;
		if (effect.disposed) {
			if (Game.debug) System.out.println("SoundManager: trying to play a sound that has been disposed");
			return 0;
		}
		// The per-call volume is scaled by the global volume, for example 0.5 × 0.8 gives 0.4.
		return effect.sound.play(Settings2.soundVolume * volume);
	}

	/**Loads sound and adds to list of sounds to play/stop/update.*/
	public synchronized static SoundEffect load(String fileName) {
		SoundEffect effect = null;
		final String exported = "exported/" + fileName;
		for (final SoundEffect fx : sounds) {
			//search from sounds collection
			if (fx.name.equals(fileName) || fx.name.equals(exported)) {
				effect = fx;
				return effect;
			}
		}
		try {
			FileHandle handle = Gdx.files.internal(fileName);
			// A missing file falls back to the "exported/" path, and the effect is stored under
			// the path actually loaded.
			if (handle.exists() == false) {
				fileName = exported;
				handle = Gdx.files.internal(fileName);
			}
			final Sound s = Gdx.audio.newSound(handle);
			effect = new SoundEffect(s, fileName);
			sounds.add(effect);
		} catch (Exception ex) {
			// On failure the method returns null and nothing is added to the list.
			if (Game.debug) ex.printStackTrace();
		}
		return effect;
	}

	public static void setPitch(final SoundEffect fx, final long soundId, final float pitch) {
		if (fx == null) return;
		fx.sound.setPitch(soundId, pitch);
	}

	public static void stopAllAudio() {
		// Queued to the audio worker, unlike stopAll, which stops every sound directly on the
		// calling thread.
		AudioCommand cmd = Audio.getWorker().takeAudioOp();
		cmd.operation = AudioOP.StopAll;
		Audio.getWorker().addAudioOp(cmd);
	}

	public static void stopAll() {
		for (int i = 0; i < sounds.size; i++) {
			final SoundEffect fx = sounds.get(i);
			fx.sound.stop();
		}
	}

	public static void update(float dt) {
		Audio.stopWorker();
		// The clamp means one long frame lowers each cooldown by at most 0.025 seconds.
		if (dt > 0.025f) dt = 0.025f;
		for (int i = 0; i < sounds.size; i++) {
			SoundEffect fx = sounds.get(i);
			if (fx == null) continue;
			fx.tick(dt);
		}
	}

	public synchronized static void unload(SoundEffect fx) {
		fx.dispose();
		// Removal is by identity, so only this exact instance leaves the list.
		sounds.removeValue(fx, true);
	}
}
