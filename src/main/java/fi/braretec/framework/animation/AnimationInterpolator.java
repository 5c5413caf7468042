/*
 * Expands a list of keyframes into one frame per time step and wraps the frames in a
 * FrameAnimation. buildAnimation walks every frame index from 0 to the last key time and finds the
 * last keyframe at or before that index. If the gap to the next keyframe is more than one step, it
 * builds a new PartGroup whose parts are linearly blended toward the next key; otherwise it reuses
 * the keyframe itself. cachedIndex and cachedFrame are instance state that persists between calls
 * and is checked before any frame is built.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.utils.Array;

/**
 * Creates animation from a list of interpolated frames
 */
public final class AnimationInterpolator {

    /**
     * Total number of frames, which is the last key time plus one because frame 0 is counted.
     */
    private final int frameCount;
    public final float frameTime;

    /**
     * Keyframes, one for each entry of keyTimes
     */
    public final Array<PartGroup> frames;
    /**
     * Frame index of each keyframe. The array must be non-empty, because the constructor reads its
     * last element, and ascending, because the keyframe search stops at the first larger value.
     */
    public final int[] keyTimes;
    public final float duration;

    /**
     * Frame index and frame remembered from the last interpolation; -1 means nothing is cached.
     */
    private int cachedIndex;
    private PartGroup cachedFrame;

    public final String name;

    /**
     * Create interpolator from given frames
     * 
     * @param time
     *            the delay between each frame
     */
    public AnimationInterpolator( Array<PartGroup> frames, int[] keyTimes, String name, float time ) {
        super();
        this.frames = frames;
        this.keyTimes = keyTimes;
        this.name = name;
        this.frameTime = time;
        // For example, keyTimes {0, 4, 10} give frameCount 11; with a time of 0.1 the duration is
        // 1.1.
        this.frameCount = keyTimes[keyTimes.length - 1] + 1;
        this.duration = frameCount * frameTime;
        cachedIndex = -1;
    }

    public FrameAnimation buildAnimation() {
        // This local shadows the field and holds the last key time itself, so the inclusive loop
        // below yields last + 1 frames; the array grows past its initial capacity as needed.
        int frameCount = keyTimes[keyTimes.length - 1];
        Array<PartGroup> allFrames = new Array<PartGroup>( false, frameCount, PartGroup.class );
        for ( int i = 0; i <= frameCount; i++ ) {
            PartGroup wrapper;
            int actualTime = i;
            // A stored frame is reused only when cachedIndex equals the current frame index.
            if ( cachedIndex == actualTime ) {
                wrapper = cachedFrame;
            }
            else {
                if ( cachedFrame != null ) {
                    // invalidate cache
                    cachedIndex = -1;
                    cachedFrame = null;
                }
                // Linear scan; with keyTimes {0, 4, 10} and frame 6 it stops at 10 and leaves
                // keyIndex 1.
                int keyIndex = 0;
                // locate the last keyframe at or before this frame
                for ( int j = 0; j < keyTimes.length; j++ ) {
                    if ( keyTimes[j] <= actualTime ) {
                        keyIndex = j;
                    }
                    else {
                        break;
                    }
                }

                // frames must hold at least as many entries as keyTimes, because it is indexed
                // with the same position.
                wrapper = frames.items[keyIndex];
                int time1 = keyTimes[keyIndex];
                // The last keyframe and any frame after it have no next key, so the keyframe is
                // used unchanged.
                if ( keyTimes.length > keyIndex + 1 ) {
                    int time2 = keyTimes[keyIndex + 1];
                    PartGroup wrapper2 = frames.items[keyIndex + 1];
                    int progress = actualTime - time1;
                    int length = (time2 - time1);
                    // A length of 1 means the keys are adjacent and there is nothing to blend, so
                    // the keyframe is used as is.
                    if ( length > 1 ) {
                        Array<Part> pparts = new Array<Part>( false, 10, Part.class );
                        for ( Part lhsParts : wrapper.parts ) {
                            Part rhsParts = null;
                            for ( Part part : wrapper2.parts ) {
                                // match parts by region
                                if ( lhsParts.region == part.region ) {
                                    rhsParts = part;
                                    break;
                                }
                            }
                            // parts without a counterpart in the next keyframe are dropped
                            if ( rhsParts == null ) {
                                continue;
                            }

                            float transX = 0.0f;
                            float transY = 0.0f;
                            float deltaRotation = 0.0f;
                            float deltaScaleX = 0.0f;
                            float deltaScaleY = 0.0f;
                            if ( rhsParts != null ) {
                                transX = stepFraction( rhsParts.x - lhsParts.x, progress, length );
                                transY = stepFraction( rhsParts.y - lhsParts.y, progress, length );
                                deltaScaleX = stepFraction( rhsParts.scaleX - lhsParts.scaleX, progress, length );
                                deltaScaleY = stepFraction( rhsParts.scaleY - lhsParts.scaleY, progress, length );
                                deltaRotation = stepFraction( rhsParts.rotation - lhsParts.rotation, progress, length );
                            }
                            // Each value is the left key's value plus its share of the difference.
                            // For example, x going from 0 to 10 between keys at 4 and 8, read at
                            // frame 6, gives progress 2 and length 4, so x = 0 + 10 * 2 / 4 = 5.
                            pparts.add( new Part( lhsParts.x + transX, lhsParts.y + transY, lhsParts.rotation
                                    + deltaRotation, lhsParts.scaleX + deltaScaleX, lhsParts.scaleY + deltaScaleY, 0,
                                    lhsParts.region ) );
                        }
                        cachedFrame = new PartGroup( pparts.toArray() );
                        cachedIndex = keyIndex;
                        wrapper = cachedFrame;
                    }
                }
            }
            allFrames.add( wrapper );
        }
        // The frame time given to the constructor is passed on unchanged as the per-frame delay.
        return new FrameAnimation( allFrames.toArray(), name, frameTime );
    }

    /**
     * Divides by length, so the next key's value is reached at the next key; with a difference of
     * 10, progress 2 and length 4, the result is 10 * 2 / 4 = 5.
     */
    private static float stepFraction( float dValue, int progress, int length ) {
        return dValue * progress / length;
    }

}
