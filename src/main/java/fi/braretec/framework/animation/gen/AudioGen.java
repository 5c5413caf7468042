/*
 * Plays one Audio once its delay has elapsed in update, then stays silent until reset. The
 * constructor queues loading up front: music only when getMusic returns null, sound always. Once
 * the delay passes, music goes through setLooping with the looping flag and sound through
 * playPitch with the volume. Nothing is drawn, and finish unloads the sound.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.library.Audio;
import fi.braretec.framework.library.Audio.AudioType;

/**
 * AnimationGen that plays audio at a given time
 *
 */
public final class AudioGen implements Renderable, Resettable {
    private boolean started;
    private float volume;
    private float pan;
    private boolean looping;
    private Audio audio;
    private float delay;
    private int id;
    private float elapsed;

    public AudioGen(final Audio audio, final float delay, final int id) {
        this.audio = audio;
        this.delay = delay;
        this.id = id;

        if (audio.getType() == AudioType.Music) {
            if (audio.getMusic() == null) {
                audio.queueMusicLoad();
            }
        } else {
            audio.queueSoundLoad();
        }
    }

    public final void setLooping(final boolean looping) {
        this.looping = looping;
    }

    public final void setPan(final float pan) {
        this.pan = pan;
    }

    public final void setVolume(final float volume) {
        this.volume = volume;
    }

    @Override
    public final void finish() {
        audio.unloadSound();
    }

    @Override
    public final void update(final float delta) {
        // Elapsed stops counting once started; with delay 0.5 and steps of 0.2, the audio fires on
        // the third update at 0.6.
        if (!started) {
            elapsed += delta;

            if (elapsed >= delay) {
                started = true;

                if (audio.getType() == AudioType.Music) {
                    audio.setLooping(looping, 0);
                } else {
                    audio.playPitch(this.volume);
                }
            }
        }
    }

    @Override
    public final void reset() {
        // Clearing started lets the delay count again, so the audio plays again after reset.
        elapsed = 0;
        started = false;
    }

    @Override
    public final void renderTo(final Renderer renderer) {}

    @Override
    public final void draw(final SpriteBatch batch) {}
}
