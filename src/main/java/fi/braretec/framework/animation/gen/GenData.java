package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.persistence.DataSerializer;

import java.util.Random;

/**
 * A gen: a list of elements and named properties that can be randomized and expanded into a Group.
 */
public interface GenData extends AssetResolver, DataSerializer {

    public Array<AnimationElement> getElements();

    /**
     * Find and return property with name
     * 
     * @param name
     *            of the property
     * @return searched property or null if not found
     */
    public Property getProperty( String name );

    public void setSeed( long seed );

    /**
     * Set the source of random numbers
     */
    public void setRandom( Random rand );

    /**
     * The implementation below sets seeded to true whatever the argument is.
     */
    public void markSeeded( boolean b );

    /**
     * Generate normal group of animation parts.
     */
    public Group generate();

    /**
     * Returns the id of the generator for reference in maps etc..
     */
    public String getId();

    public GenData copy();

}
