/*
 * Pooled particle source: ten particles are made up front and move between a free list and an
 * active list, so no particle is allocated after construction. emit launches at most one particle
 * per interval, taking it from the free list and configuring it from the emitter's settings.
 * updateParticles advances the interval timer and every active particle, and returns expired ones
 * to the pool. draw renders the active particles at the shared offset set by setOffset.
 */
package fi.braretec.framework.screen;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;

public final class ParticleEmitter {
    final FrameAnimation animation;
    /**
     * Created unordered, so removing an element may move another into its slot; order within these
     * lists carries no meaning here.
     */
    private final Array<Particle> activeParticles = new Array(false, 10);
    private final Array<Particle> freeParticles = new Array(false, 10);
    private final Array<Particle> pendingParticles = new Array(false, 10);
    float offsetX;
    float offsetY;
    private float timer;
    private float interval;
    private float burstScale;
    private float scaleX;
    private float scaleY;
    private float alpha;

    public ParticleEmitter(String file, float x, float y) {
        for (int i = 0; i < 10; ++i) {
            this.freeParticles.add(new Particle(this, 0.1F));
        }

        this.animation = Game.audio.getAnimation(file, false);
        this.interval = 0.2F;
        this.burstScale = 1.0F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.alpha = 1.0F;
    }

    public final void resetAlpha(float value) {
        this.alpha = 1.0F;
    }

    public final void resetScaleX(float value) {
        this.scaleX = 1.0F;
    }

    public final void resetScaleY(float value) {
        this.scaleY = 1.0F;
    }

    public final void emit(float x, float y, float xSpeed, float ySpeed) {
        // The timer only advances in updateParticles, so emit needs updates between calls. With
        // interval 0.2 and updates of 0.1, the timer passes 0.2 on the third update. While all ten
        // particles are active, calls are ignored until one expires.
        if (this.timer > this.interval && this.freeParticles.size > 0) {
            Particle p = this.freeParticles.removeIndex(0);
            p.elapsed = 0.0F;
            p.progress = p.startProgress;
            p.tint.a = 1.0F;
            p.dead = false;
            // Lifetime comes from setBurst; progressRate, fadeSpeed and rate are copied from the
            // alpha, scaleX and scaleY fields.
            p.lifetime = this.burstScale;
            p.progressRate = this.alpha;
            p.fadeSpeed = this.scaleX;
            p.rate = this.scaleY;
            this.activeParticles.add(p);
            this.timer = 0.0F;
            p.tint.r = 1.0F;
            p.tint.g = 1.0F;
            p.tint.b = 1.0F;
            p.tint.a = 1.0F;
        }

    }

    public final void draw(SpriteBatch batch) {
        Iterator iterator = this.activeParticles.iterator();

        while (iterator.hasNext()) {
            Particle particle = (Particle) iterator.next();
            particle.draw(batch);
        }

    }

    public final void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void updateParticles(float dt) {
        this.timer += dt;

        Particle p;
        Iterator iterator = this.activeParticles.iterator();
        while (iterator.hasNext()) {
            p = (Particle) iterator.next();
            p.update(dt);
            if (p.dead) {
                // Dead particles are gathered first and removed after the loop, so the active
                // array is not changed while it is being iterated.
                this.pendingParticles.add(p);
            }
        }

        if (this.pendingParticles.size > 0) {
            iterator = this.pendingParticles.iterator();

            while (iterator.hasNext()) {
                p = (Particle) iterator.next();
                this.activeParticles.removeValue(p, true);
                this.freeParticles.add(p);
            }

            this.pendingParticles.clear();
        }

    }

    public final void setInterval(float interval) {
        this.interval = interval;
    }

    public final void setBurst(float duration) {
        this.burstScale = duration;
    }
}
