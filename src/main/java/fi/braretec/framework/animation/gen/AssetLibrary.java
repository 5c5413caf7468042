package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.Audio;

/**
 * Provides access to assets such as animations, gens, particle fx and audio
 */
public interface AssetLibrary {

    public FrameAnimation getAnimation( String id );

    public GenData getGen( String id );

    public Effect getFx( String id );

    public Audio getAudio( String id );
}
