/*
 * Embeds another gen, found by id, as an element of the current one. load reads GenInput links
 * from "i" children and keeps a copy of the referenced gen from the active library. update copies
 * each linked source value into the matching input port of that copy and randomizes it with the
 * parent's Random. apply then replays the copy's elements into the group repeat times, disposing
 * and re-randomizing it before each pass, so update must have run first to provide the Random.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.animation.gen.GeneratedAssetData.AssetElementType;
import fi.braretec.framework.animation.gen.GeneratedAssetData.IOType;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public final class GenElement extends AbstractAnimationElement {

    /**
     * How many times the nested gen's elements are applied; default 1.
     */
    private NumberField repeatCount;
    /**
     * Package-private so that GenDataImpl.getProperty can search the nested gen directly.
     */
    GenData gen;
    private String genId;
    private Random random;
    private Array<GenInput> inputs;

    public GenElement() {
        super( AssetElementType.Gen );
        repeatCount = new NumberField( "repeat", 1 );
        elements.add( repeatCount );
        inputs = new Array<GenInput>();
    }

    @Override
    public void save( XmlNode root ) {
        super.save( root );
        root.setAttribute( "mid", genId );
        for ( GenInput gi : inputs ) {
            gi.save( root.createChild( "i" ) );
        }

    }

    @Override
    public void load( XmlNode root ) {
        super.load( root );
        if ( root.hasChildren() ) {
            for ( XmlNode ch : root.getFirstChild() ) {
                // Any child whose name ends in "i" is read as a GenInput, matching the "i"
                // children that save writes.
                if ( ch.getName().endsWith( "i" ) ) {
                    GenInput gi = new GenInput();
                    gi.load( ch );
                    inputs.add( gi );
                }
            }

        }
        genId = root.getAttribute( "mid" );

        // find related gen
        GenData gen = GeneratedAssetData.active.getGen( genId );

        if ( gen != null ) {
            // A copy is kept, so this element's randomizing and disposing never touch the
            // library's gen; genId takes the found gen's own id.
            this.gen = gen.copy();
            genId = gen.getId();
        }
        else {
            System.err.println( "gen not found:" + genId );
        }
    }

    @Override
    public void apply( Group group ) {
        super.apply( group );
        if ( gen != null && !disabledProperty.getValue().booleanValue() ) {
            // The count is truncated, so 2.7 gives 2 passes, and zero or a negative count gives
            // none.
            int count = (int) repeatCount.getValue().floatValue();

            for ( int i = 0; i < count; i++ ) {
                // Each pass resets and then redraws values from the shared Random, so repeats
                // differ but follow one reproducible sequence when the parent is seeded.
                gen.dispose();
                gen.setRandom( random );
                Array<AnimationElement> arr = gen.getElements();
                for ( AnimationElement ae : arr ) {
                    ae.apply( group );
                }
            }
        }

    }

    @Override
    public void update( GenData root, Random rand ) {
        super.update( root, rand );
        if ( gen == null ) {
            return;
        }
        // setup input ports

        Array<PropertyEntry> entries = gen.getAsset( IOType.Input ).getData().getEntries();
        for ( PropertyEntry pe : entries ) {
            GenInput found = null;
            for ( GenInput ginput : inputs ) {
                // Ports without a matching GenInput keep their own randomized value.
                if ( ginput.port.equals( pe.getName() ) ) {
                    found = ginput;
                    break;
                }
            }
            if ( found != null ) {
                // mapIndex has the form mapName:tag:id; for example "a:p:3" looks up set ("a",
                // "p") in the parent and copies its entry with id 3.
                String[] split = found.mapIndex.split( ":" );

                PropertySet set = getParent().getPropertySet( split[0], split[1] );
                if ( set != null ) {
                    PropertyEntry pe2 = set.getEntryById( Integer.parseInt( split[2] ) );
                    if ( pe2 != null ) {
                        pe.getProperty().setFrom( pe2.getProperty() );
                    }
                }
            }

        }

        // Kept for apply, which re-randomizes the nested gen with this same source.
        random = rand;
        // use the same random as the parent
        gen.setRandom( rand );
    }

    @Override
    public void clear() {
        super.clear();
        if ( this.gen != null ) {
            this.gen.dispose();
        }
    }

    /**
     * Returns the copy of the referenced gen
     */
    public GenData getGen() {
        return gen;
    }

}
