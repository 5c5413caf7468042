/*
 * A pooled particle that its emitter resets, advances and draws. Each update advances its
 * animation time and progress and fades its alpha until it expires.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

final class Particle {
    final ParticleEmitter emitter;
    final Color tint;
    final float startProgress;
    float progress;
    float elapsed;
    float lifetime;
    float rate;
    float fadeSpeed;
    float progressRate;
    boolean dead;

    public Particle(ParticleEmitter emitter, float p) {
        this.emitter = emitter;
        this.tint = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        this.startProgress = p;
        this.rate = 1.0F;
        this.fadeSpeed = 1.0F;
        this.progressRate = 1.0F;
    }

    public final void draw(SpriteBatch batch) {
        // Copied so the saved color keeps its value across the setColor call below, and can be
        // restored afterwards.
        Color c = new Color(batch.getColor());
        batch.setColor(this.tint);
        this.emitter.animation.draw(this.elapsed, this.emitter.offsetX, this.emitter.offsetY, this.progress, 0.0F, batch);
        batch.setColor(c);
    }

    public final void update(float dt) {
        this.elapsed += dt * this.rate;
        this.progress += dt * this.progressRate;
        // Expires when its time passes the lifetime or its alpha reaches zero. With fadeSpeed 1
        // and updates of 0.25, alpha hits zero on the fourth update.
        if (this.elapsed > this.lifetime) {
            this.dead = true;
        } else {
            this.tint.a -= dt * this.fadeSpeed;
            if (this.tint.a <= 0.0F) {
                this.tint.a = 0.0F;
                this.dead = true;
            }

            if (this.progress > 1.0F) {
                this.progress = 1.0F;
            }
        }

    }
}
