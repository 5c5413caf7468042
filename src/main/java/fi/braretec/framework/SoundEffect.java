package fi.braretec.framework;

import com.badlogic.gdx.audio.Sound;

public final class SoundEffect {
	final Sound sound;
	/** path of the loaded sound file */
	final String name;
	private float cooldown;
	private float cooldownTime;
	public boolean disposed;

	/** @see SoundManager#load(String) */
	public SoundEffect(final Sound sound, final String name) {
		this.sound = sound;
		this.disposed = false;
		this.name = name;
		// Playing again within 0.1 s of the last play is refused.
		cooldownTime = 0.1f;
	}

	public final void tick(float dt) {
		cooldown -= dt;
	}

	public final void dispose() {
		if (disposed) return;
		try {
			if (sound != null) {
				sound.stop();
				sound.dispose();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.disposed = true;
	}

	public final long play(int volumePercentage) {
		// Returns -1 while cooling down, so playPitch skips the pitch call. The sound-disabled
		// and disposed cases return 0, still restart the cooldown, and do reach that call.
		if (cooldown > 0) return -1;
		cooldown = cooldownTime;
		// The percentage is scaled to 0..1, e.g. 50 gives 0.5, then multiplied by the global sound
		// volume.
		return SoundManager.play(this, false, volumePercentage / 100f);
	}

	public final void playPitch(int volumePercentage, float pitch) {
		long soundId = play(volumePercentage);
		if (soundId != -1) {
			SoundManager.setPitch(this, soundId, pitch);
		}
	}

	/** Not ready if cooldown is still in effect */
	public final boolean isReady() {
		return cooldown <= 0;
	}
}
