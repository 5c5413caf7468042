/*
 * Spawns short-lived effects as sprites taken from the inherited pool, and draws them. Each spawn
 * method places a sprite, gives it an animation or drawable, and seeds reused fields: depth and
 * lifetime hold per-second velocity, while finalAlpha and initialAlpha hold limits, timers or
 * offsets. It then attaches a shared static updater that moves and tints the sprite and finally
 * marks it not alive. load must run first: it fills the animation fields and publishes the
 * instance that the emitter updaters spawn sparks into.
 */
package fi.braretec.space.managers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteGroup;
import fi.braretec.framework.graphics.sprites.SpriteListener;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;
import fi.braretec.jump.ColorPalette;

import java.util.Iterator;

public final class EffectManager extends SpriteGroup {
   /**
    * Updaters and listeners keep no fields, so one shared object serves every sprite.
    */
   private static SpriteUpdater fadeUpdater = new FadeParticleUpdater();
   private static SpriteUpdater sparkUpdater = new SparkUpdater();
   private static SpriteUpdater trailUpdater = new TrailUpdater();
   private static SpriteUpdater spawnerUpdater = new SpawnerUpdater();
   private static SpriteUpdater periodicUpdater = new PeriodicEmitterUpdater();
   static SpriteUpdater glowUpdater = new GlowUpdater();
   private static SpriteUpdater haloUpdater = new HaloUpdater();
   private static SpriteUpdater fadeOutUpdater = new FadeOutUpdater();
   private static SpriteUpdater alphaFadeUpdater = new AlphaFadeUpdater();
   private static SpriteUpdater lifetimeUpdater = new LifetimeUpdater();
   private static SpriteUpdater lifetimeMoveUpdater = new LifetimeMoveUpdater();
   private static SpriteListener releaseHandler = new AnimationReleaseHandler();
   private static SpriteListener stopHandler = new AnimationStopHandler();
   private FrameAnimation effect1Animation;
   private FrameAnimation effect2Animation;
   FrameAnimation effect3Animation;
   private FrameAnimation shieldAnimation;
   private FrameAnimation ellipseAnimation;
   private FrameAnimation[] rayAnimations;
   /**
    * Copied into the RGB of hit effects.
    */
   private Color tint;
   /**
    * Set by load; SpawnerUpdater and PeriodicEmitterUpdater spawn sparks through it.
    */
   static EffectManager instance;

   public EffectManager() {
      this.tint = ColorPalette.makeColor(10, 206, 255, 255);
   }

   protected final void updateItem(Sprite item) {
   }

   /**
    * Sprites with a drawable always render; the rest render only when their position passes
    * isPointVisible.
    */
   public final void drawVisible(Renderer target) {
      Iterator items = this.pooled.iterator();

      while(items.hasNext()) {
         Sprite sprite = (Sprite)items.next();
         if(sprite.drawable != null) {
            sprite.render(target);
         } else if(target.isPointVisible(sprite.posX, sprite.posY)) {
            sprite.render(target);
         }
      }

   }

   /**
    * The animation fields stay null until this runs.
    */
   public final void load() {
      instance = this;
      this.effect1Animation = Game.audio.getAnimation("effect1", false);
      this.effect2Animation = Game.audio.getAnimation("effect2", false);
      this.effect3Animation = Game.audio.getAnimation("effect3", false);
      this.shieldAnimation = Game.audio.getAnimation("shield", false);
      this.ellipseAnimation = Game.audio.getAnimation("ellipse1", false);
      this.rayAnimations = new FrameAnimation[3];
      this.rayAnimations[0] = Game.audio.getAnimation("r1", false);
      this.rayAnimations[1] = Game.audio.getAnimation("r2", false);
      this.rayAnimations[2] = Game.audio.getAnimation("r3", false);
   }

   public final void reset() {
      pooled.freeAll();
   }

   /**
    * Moving trail that lives three units of elapsed. Each second, LifetimeMoveUpdater adds depth
    * (velocityX) and lifetime (velocityY) to the position, and winds frameTimer back by
    * initialAlpha (fadeProgress).
    */
   public final Sprite addTrail(TrailEffect effect, float x, float y, int originX, int originY, float velocityX, float velocityY, float angle, float depth, float fadeProgress) {
      Sprite sprite = this.pooled.obtain();
      sprite.spawn(x, y, 1.0F, 1.0F, angle);
      sprite.drawable = effect;
      sprite.offsetX = originX;
      sprite.offsetY = originY;
      sprite.depth = velocityX;
      sprite.lifetime = velocityY;
      sprite.finalAlpha = 3.0F;
      sprite.initialAlpha = fadeProgress;
      sprite.centered = true;
      sprite.setUpdater(lifetimeMoveUpdater);
      return sprite;
   }

   /**
    * Stationary trail; duration, kept in finalAlpha, is the elapsed value past which
    * LifetimeUpdater kills it.
    */
   public final Sprite addTrail(TrailEffect effect, float x, float y, int regionX, int regionY, float angle, float duration) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, 1.0F, 1.0F, angle);
      effect1.drawable = effect;
      effect1.offsetX = regionX;
      effect1.offsetY = regionY;
      effect1.finalAlpha = duration;
      effect1.centered = true;
      effect1.setUpdater(lifetimeUpdater);
      return effect1;
   }

   /**
    * The animation's duration becomes the lifetime limit, so the sprite dies after one run of the
    * animation.
    */
   public final void addEffect(float x, float y, FrameAnimation animation) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, 1.0F, 1.0F, 0.0F);
      effect1.setAnimation(animation);
      effect1.finalAlpha = animation.getDuration();
      effect1.setUpdater(lifetimeUpdater);
   }

   public final void addScaledEffect(float x, float y, FrameAnimation animation, float scale) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, scale, scale, 0.0F);
      effect1.setAnimation(animation);
      effect1.finalAlpha = animation.getDuration();
      effect1.setUpdater(lifetimeUpdater);
   }

   /**
    * stopHandler's onAdded finishes the generator and detaches it; the sprite lasts two units of
    * elapsed. The generator is placed on its own, at unit scale and no rotation.
    */
   public final void addEffect(Group generator, float x, float y, float scale) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, 1.0F, 1.0F, 0.0F);
      effect1.animator = generator;
      generator.transform(x, y, 1.0F, 1.0F, 0.0F);
      effect1.finalAlpha = 2.0F;
      effect1.listener = stopHandler;
      effect1.setUpdater(lifetimeUpdater);
   }

   /**
    * Like the Group overload, but lasts five units of elapsed, and through releaseHandler it
    * resets the generator and frees it into pool instead of finishing it.
    */
   public final void spawnGeneratedWithHandler(Group generator, float x, float y, float scale, GeneratedAssetPool pool) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, 1.0F, 1.0F, 0.0F);
      effect1.animator = generator;
      generator.transform(x, y, 1.0F, 1.0F, 0.0F);
      effect1.finalAlpha = 5.0F;
      effect1.listener = releaseHandler;
      effect1.pool = pool;
      effect1.setUpdater(lifetimeUpdater);
   }

   /**
    * Invisible emitter for SpawnerUpdater: finalAlpha is the burst timer, layer is the burst count
    * (capped at 5) and frameCount is the next burst's size. Bursts therefore carry 10, 11, 12, 13
    * and 14 sparks, as long as elapsed stays within 0.5.
    */
   public final void spawnEmitter(float x, float y, int maxParticles) {
      Sprite emitter = this.pooled.obtain();
      emitter.spawnAt(x, y);
      emitter.frameCount = 10;
      emitter.layer = 0;
      emitter.setAnimation(this.effect3Animation);
      emitter.finalAlpha = 0.0F;
      emitter.setUpdater(spawnerUpdater);
      emitter.tint.a = 0.0F;
   }

   /**
    * Ring starting at 0.05 scale, turned 90 degrees from its heading and flying along angle at 150
    * per second; for angle 0, depth is 150 and lifetime is 0. SparkUpdater then speeds it up and
    * grows it.
    */
   public final void spawnRing(float x, float y, float angle, float scale) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, 0.05F, 0.05F, angle + 90.0F);
      float dirX = MathUtils.cosDeg(angle);
      float dirY = MathUtils.sinDeg(angle);
      effect1.depth = dirX * 150.0F;
      effect1.lifetime = dirY * 150.0F;
      effect1.setAnimation(this.ellipseAnimation);
      // With paused false, the updater starts in its fade-in phase; the tint starts as transparent
      // black.
      effect1.paused = false;
      effect1.setUpdater(sparkUpdater);
      effect1.layer = 0;
      effect1.finalAlpha = 0.0F;
      effect1.tint.r = 0.0F;
      effect1.tint.g = 0.0F;
      effect1.tint.b = 0.0F;
      effect1.tint.a = 0.0F;
   }

   /**
    * startAngle is the radius and expansionFactor the starting scale; each particle faces its
    * angle minus 90 and moves outward at five times its offset per second.
    */
   public final void spawnStarBurst(float x, float y, int count, float startAngle, float expansionFactor) {
      float angle = 0.0F;

      for(int i = 0; i < count; ++i) {
         // The step uses integer division: count 7 gives 51 degrees, so the angles run from 51 to
         // 357; count 0 runs no iteration.
         angle += (float)(360 / count);
         Sprite particle = this.pooled.obtain();
         float offsetX = MathUtils.cosDeg(angle) * startAngle;
         float offsetY = MathUtils.sinDeg(angle) * startAngle;
         particle.spawn(x + offsetX, y + offsetY, expansionFactor, expansionFactor, angle - 90.0F);
         particle.depth = offsetX * 5.0F;
         particle.lifetime = offsetY * 5.0F;
         particle.setAnimation(this.shieldAnimation);
         particle.paused = false;
         particle.setUpdater(trailUpdater);
         particle.layer = 0;
         particle.finalAlpha = 0.0F;
         particle.tint.r = 0.0F;
         particle.tint.g = 0.0F;
         particle.tint.b = 0.0F;
         particle.tint.a = 0.0F;
      }

   }

   /**
    * Follows target: FadeParticleUpdater sets the position to velocity plus the stored offset on
    * each update. RGB comes from tint, and alpha starts at zero for the fade-in.
    */
   public final Sprite spawnHitEffect(float x, float y, float angle, float scale, Vector2 target) {
      Sprite effect1 = this.pooled.obtain();
      effect1.spawn(x, y, scale, scale, angle);
      effect1.paused = false;
      effect1.setUpdater(fadeUpdater);
      effect1.setAnimation(this.shieldAnimation);
      // offset from the tracked point, re-applied every frame by the updater
      effect1.initialAlpha = x - target.x;
      effect1.finalAlpha = y - target.y;
      effect1.tint.r = this.tint.r;
      effect1.tint.g = this.tint.g;
      effect1.tint.b = this.tint.b;
      effect1.tint.a = 0.0F;
      // The Vector2 reference itself is kept, so later changes to target move the effect.
      effect1.velocity = target;
      return effect1;
   }

   /**
    * Only marks sprites not alive; unlike reset, it frees nothing itself.
    */
   public final void clear() {
      Iterator items = this.pooled.iterator();

      while(items.hasNext()) {
         ((Sprite)items.next()).alive = false;
      }

   }

   // Scatters count sparks randomly around (x, y); their size grows with count.
   static void spawnSparks(EffectManager manager, float x, float y, int count, boolean scatter) {
      // Velocity on each axis lies within (count + 5) / 2 either way. For count 10 that is 7.5,
      // positions fall within 5 of the centre, and scale is 1/3 give or take 0.25 per axis.
      float rangeMax = (float)(count + 5);
      float rangeMid = rangeMax * 0.5F;

      for(int i = 0; i < count; ++i) {
         Sprite spark = manager.pooled.obtain();
         float baseScale = (float)count / 30.0F;
         float scaleX = Game.random.nextFloat() * 0.5F + baseScale - 0.25F;
         float scaleY = baseScale + Game.random.nextFloat() * 0.5F - 0.25F;
         spark.spawn(Game.random.nextFloat() * (float)count + x - (float)count / 2.0F, Game.random.nextFloat() * (float)count + y - (float)count / 2.0F, scaleX, scaleY, Game.random.nextFloat() * 360.0F);
         spark.depth = Game.random.nextFloat() * rangeMax - rangeMid;
         spark.lifetime = Game.random.nextFloat() * rangeMax - rangeMid;
         spark.setAnimation(manager.effect3Animation);
         spark.paused = false;
         spark.setUpdater(glowUpdater);
         // About 40 percent of sparks start black; the rest are yellow, with red and green between
         // 0.8 and 1.0. GlowUpdater fades them all in from alpha 0.
         if (Game.random.nextFloat() < 0.4F) {
            spark.tint.r = 0.0F;
            spark.tint.g = 0.0F;
            spark.tint.b = 0.0F;
         } else {
            spark.tint.r = 0.8F + Game.random.nextFloat() * 0.2F;
            spark.tint.g = 0.8F + Game.random.nextFloat() * 0.2F;
            spark.tint.b = 0.0F;
         }

         spark.tint.a = 0.0F;
      }

   }
}
