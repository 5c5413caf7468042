/*
 * Holds one generator definition: an input port set, its own property set, an optional output and
 * an ordered list of elements. generate makes a Random, seeded when the seeded flag is set, and
 * randomizes inputs, properties and every element through setRandom. It then applies each element
 * to a new AnimationGroup, resets everything through dispose and optimizes the group. getProperty
 * and getPropertySet resolve names locally first and then through gens nested in GenElements. save
 * and load use the child nodes "in", "df", "out" and "el", and copy round-trips through that XML.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.GeneratedAssetData.AssetElementType;
import fi.braretec.framework.animation.gen.GeneratedAssetData.IOType;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public final class GenDataImpl implements GenData {

    private Array<AnimationElement> elements;
    private PropertySet properties;
    private GenIoData input;
    private GenIoData output;

    private Random random;
    /**
     * Starts as a value from Game.random, but it is only used when seeded is true.
     */
    private long seed;
    private boolean seeded;
    private final String sourceName;

    /**
     * Create new instance with a name. Calls Game.random for randomness
     */
    public GenDataImpl( String sourceName ) {
        super();
        this.sourceName = sourceName;
        this.input = new AnimationInput( IOType.Input, sourceName );
        this.elements = new Array<AnimationElement>( true, 5 );
        this.seed = Game.random.nextLong();
        this.properties = new DefaultPropertySet( sourceName + ":p:" );
    }

    @Override
    public Property getProperty( String name ) {

        // Looks in this gen's own properties first, then in each nested gen in element order; the
        // first match wins.
        Property result = properties.getProperty( name );

        if ( result == null ) {
            for ( AnimationElement ae : elements ) {
                if ( ae instanceof GenElement && ( (GenElement) ae ).gen != null ) {
                    result = ( (GenElement) ae ).gen.getProperty( name );
                    if ( result != null ) {
                        break;
                    }
                }
            }
        }

        return result;

    }

    @Override
    public Array<AnimationElement> getElements() {

        return elements;
    }

    @Override
    public void save( XmlNode root ) {

        // The seed is written only for seeded gens, with "fs" = 1 as the flag.
        if ( seeded ) {
            root.setAttribute( "fs", 1 );
            root.setAttribute( "se", seed );
        }
        if ( input != null ) {
            XmlNode in = root.createChild( "in" );
            input.save( in );
        }

        // "df" and "el" are always written, so a saved node always has children.
        XmlNode df = root.createChild( "df" );
        properties.save( df );

        if ( output != null ) {
            XmlNode out = root.createChild( "out" );
            output.save( out );
        }

        XmlNode elems = root.createChild( "el" );
        for ( AnimationElement ae : elements ) {
            ae.save( elems.createChild( "e" ) );
        }

    }

    @Override
    public void load( XmlNode root ) {
        // A node without children is ignored entirely, including any "fs" or "se" attributes.
        if ( root.hasChildren() ) {
            // Loading can set the seeded flag but never clears it.
            if ( root.getInt( "fs", 0 ) == 1 ) {
                seeded = true;
            }

            if ( seeded ) {
                seed = root.getLong( "se" );
            }

            XmlNode in = root.getChildNamed( "in" );
            if ( in != null ) {
                input = GeneratedAssetData.createIoData( in, IOType.Input, sourceName );
            }

            XmlNode df = root.getChildNamed( "df" );
            if ( df != null ) {
                properties.load( df );
            }

            XmlNode out = root.getChildNamed( "out" );
            if ( out != null ) {
                output = GeneratedAssetData.createIoData( out, IOType.Output, sourceName );
            }

            XmlNode elems = root.getChildNamed( "el" );
            if ( elems != null && elems.hasChildren() ) {
                for ( XmlNode ce : elems.getFirstChild() ) {
                    // Enum.valueOf throws for a missing or unknown "t" value, which aborts the
                    // load.
                    AssetElementType type = AssetElementType.valueOf( ce.getAttribute( "t" ) );
                    AnimationElement aelem = null;
                    switch ( type ) {
                        case Animation:
                            aelem = new AnimatedElement();
                            break;
                        case Gen:
                            aelem = new GenElement();
                            break;
                        case ClearColor:
                            aelem = new ClearColorElement();
                            break;
                        case FX:
                            aelem = new FxElement();
                            break;
                        case Audio:
                            aelem = new AudioElement();
                            break;
                        default:
                            aelem = null;
                            break;
                    }

                    aelem.load( ce );

                    if ( aelem != null ) {
                        // The parent is set before the element is used, because GenElement.update
                        // resolves its input mappings through getParent.
                        aelem.setParent( this );
                        elements.add( aelem );
                    }
                    else {
                        System.err.println( "GenerateAssetDataImpl: a null" );
                    }
                }
            }
        }
    }

    @Override
    public GenIoData getAsset( IOType type ) {

        GenIoData result = null;
        switch ( type ) {
            case Input:
                result = input;
                break;
            case Output:
                result = output;
                break;
            default:
                break;

        }

        return result;
    }

    @Override
    public Group generate() {
        // A new Random is made on every call, so unseeded gens differ between calls, while seeded
        // ones replay the same sequence.
        this.random = new Random();
        if ( seeded ) {
            random.setSeed( seed );
        }

        AnimationGroup group = new AnimationGroup();

        // All values are drawn before any element is applied, so elements add parts using already
        // randomized values.
        setRandom( random );

        for ( AnimationElement ae : elements ) {
            ae.apply( group );
        }
        // dispose runs after the group is filled, resetting elements, properties and inputs so
        // that the next generate starts from defaults.
        dispose();
        group.optimize();
        return group;
    }

    @Override
    public void dispose() {
        // Remember to reset everything
        for ( AnimationElement ae : elements ) {
            ae.clear();
        }
        properties.reset(); // NOTE should we reset properties here?
        // input is never null here in practice: the constructor creates it and load only replaces
        // it with loaded data.
        input.getData().reset();

    }

    @Override
    public void setRandom( Random rand ) {
        // The order matters: inputs and own properties are randomized before elements update,
        // because GenElement.update copies values out of this gen's property sets.
        input.getData().randomize( this, rand );

        properties.randomize( this, rand );

        for ( int i = 0; i < elements.size; i++ ) {
            elements.get( i ).update( this, rand );
        }

    }

    @Override
    public void setSeed( long seed ) {
        this.seed = seed;
    }

    @Override
    public void markSeeded( boolean b ) {
        seeded = true;

    }

    @Override
    public PropertySet getPropertySet( String mapName, String tag ) {

        // For this gen's own name, tag "p" selects the property set and tag "i" selects the input
        // data. A GenInput reference "sourceName:p:3" arrives here split into those parts, and
        // entry 3 is then looked up in the returned set.
        if ( mapName.equals( sourceName ) ) {
            if ( tag.equals( "p" ) ) {
                return properties;
            }
            if ( tag.equals( "i" ) ) {
                return input.getData();
            }
        }

        PropertySet result = null;

        // Other names are delegated to the first nested gen whose id matches; null if none does.
        for ( AnimationElement ae : elements ) {
            if ( ae.getType() == AssetElementType.Gen ) {
                GenData data = ( (GenElement) ae ).getGen();
                if ( data != null && data.getId().equals( mapName ) ) {
                    result = data.getPropertySet( mapName, tag );
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String getId() {
        return sourceName;
    }

    @Override
    public GenData copy() {
        // Copies by saving to a detached XML node and loading into a fresh instance. The fresh
        // instance's random seed is replaced only when this gen is seeded.
        GenDataImpl copy = new GenDataImpl( sourceName );
        XmlNode root = FastXMLReader.createElement( "c" );
        save( root );
        copy.load( root );
        return copy;
    }

}
