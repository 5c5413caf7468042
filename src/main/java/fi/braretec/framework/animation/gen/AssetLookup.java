package fi.braretec.framework.animation.gen;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.Audio;

/**
 * Looks up assets for the effect generator classes from the game's asset
 * library. Null ids give null gens and effects.
 *
 */
final class AssetLookup implements AssetLibrary {
    @Override
    public final FrameAnimation getAnimation(final String animationId) {
        // This asks the asset library for the animation with the flag set to true. Unlike the
        // other lookups, a null id is passed on unchecked.
        return Game.audio.getAnimation(animationId, true);
    }

    @Override
    public final GenData getGen(final String effectId) {
        // A null id returns null without a lookup.
        return effectId == null ? null : Game.audio.getGen(effectId);
    }

    @Override
    public final Effect getFx(final String effectId) {
        return effectId == null ? null : Game.audio.getFx(effectId);
    }

    @Override
    public final Audio getAudio(final String soundId) {
        // A null id is passed straight to the library.
        return Game.audio.getAudio(soundId);
    }
}
