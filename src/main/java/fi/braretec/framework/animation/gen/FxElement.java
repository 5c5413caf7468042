/*
 * Adds a particle effect to a generated group and lets its properties be modified. load looks up
 * the effect by fxId in the active library, binds a copy of it and rebuilds property modifiers
 * from the "opers" XML children. The operations map records each modifier per property name as
 * onModifierAdded reports it, and save writes the map back out. update resets and re-randomizes
 * every property of the copy, and apply adds one emitter created from it.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.animation.gen.GeneratedAssetData.AssetElementType;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class FxElement implements ModifierListener, AnimationElement {

    /**
     * Copy of the library effect; it stays null until load finds the effect, and getProperties and
     * getField throw NullPointerException while it is null.
     */
    private Effect fxData;
    private String fxId;
    private GenData owner;

    /**
     * Modifiers keyed by property name, filled through onModifierAdded and written by save;
     * several modifiers may share one name.
     */
    private Map<String,Array<OperandFactory< ? , ? >>> operations;

    public FxElement() {
        super();
        operations = new HashMap<String,Array<OperandFactory< ? , ? >>>();
    }

    /**
     * Works on the result of copy() rather than the library's instance. Every property starts
     * inactive, and value properties report new modifiers back to this element.
     */
    private void bindFxData( Effect root ) {
        fxData = root.copy();

        for ( Property p : fxData.getProperties() ) {
            p.setActive( false );
            if ( p instanceof ValueProperty ) {
                ( (ValueProperty< ? >) p ).setListener( this );
            }
        }
    }

    @Override
    public void save( XmlNode root ) {
        root.setAttribute( "t", AssetElementType.FX.toString() );
        root.setAttribute( "fxid", fxId );
        // Each operation gets its own child named after its property, so one property can produce
        // several children with the same name.
        XmlNode opers = root.createChild( "opers" );

        for ( Map.Entry<String,Array<OperandFactory< ? , ? >>> e : operations.entrySet() ) {
            String name = e.getKey();
            for ( OperandFactory< ? , ? > oper : e.getValue() ) {
                XmlNode operNode = opers.createChild( name );
                oper.save( operNode );
            }
        }

    }

    @Override
    public void load( XmlNode root ) {
        fxId = root.getAttribute( "fxid" );

        if ( fxId != null ) {
            Effect root2 = GeneratedAssetData.active.getFx( fxId );
            if ( root2 == null ) {
                System.err.println( "fxData not found:" + fxId );
                return;
            }
            else {
                bindFxData( root2 );

                // For recorded operation names with no matching property, a property is created
                // from the effect field of that name and bound to it, so the modifiers below have
                // somewhere to go.
                for ( Map.Entry<String,Array<OperandFactory< ? , ? >>> e : operations.entrySet() ) {
                    String name = e.getKey();
                    boolean found = false;
                    for ( Property p : fxData.getProperties() ) {
                        if ( p.getName().equals( name ) ) {
                            found = true;
                            break;
                        }
                    }
                    if ( !found ) {
                        TargetField< ? > f = fxData.getField( name );
                        if ( f != null ) {
                            Property p = Properties.createProperty( f.getType() );
                            if ( p != null ) {
                                p.setActive( false );
                                if ( p instanceof ValueProperty ) {
                                    ( (ValueProperty< ? >) p ).setListener( this );
                                }
                                f.setFrom( p );

                                fxData.getProperties().add( p );
                                p.setName( f.getName() );
                            }
                        }
                    }
                }

                // Move operations to property from temp structure
                for ( Property p : fxData.getProperties() ) {
                    Array<OperandFactory< ? , ? >> array = operations.get( p.getName() );
                    if ( array != null ) {
                        for ( OperandFactory< ? , ? > op : array ) {
                            p.getModifiers().add( op );
                        }
                    }
                }
            }
        }

        // create new props for operations
        if ( root.hasChildren() ) {
            XmlNode opers = root.getChildNamed( "opers" );
            if ( opers.hasChildren() ) {
                for ( XmlNode n : opers.getFirstChild() ) {
                    String name = n.getName();
                    Property p = findOperation( name );
                    if ( p == null ) {
                        TargetField< ? > f = fxData.getField( name );
                        p = Properties.createProperty( f.getType() );
                        p.setName( name );
                        if ( p instanceof ValueProperty ) {
                            ( (ValueProperty< ? >) p ).setListener( this );
                        }
                        f.setFrom( p );
                        p.setActive( false );
                        fxData.getProperties().add( p );
                    }

                    if ( p != null ) {
                        OperandFactory< ? , ? > f = Properties.createOperation( p.getType(), n );

                        if ( p != null ) {
                            p.addModifier( f );
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search returning the first property with the given name, or null if there is none.
     */
    private Property findOperation( String name ) {
        Property found = null;
        for ( Property p : fxData.getProperties() ) {
            if ( p.getName().equals( name ) ) {
                found = p;
                break;
            }
        }
        return found;
    }

    @Override
    public Array<Property> getProperties() {
        return fxData.getProperties();
    }

    @Override
    public TargetField< ? > getField( String name ) {
        return fxData.getField( name );
    }

    @Override
    public void clear() {
        if ( fxData != null ) {
            fxData.clear();
        }
    }

    @Override
    public AssetElementType getType() {
        return AssetElementType.FX;
    }

    @Override
    public void apply( Group group ) {
        // Adds one new emitter each time it is applied; none when the effect was not found.
        if ( fxData != null ) {
            group.add( fxData.createEmitter() );
        }
    }

    @Override
    public void setParent( GenData dataObject ) {
        this.owner = dataObject;
    }

    /**
     * All properties are reset before each is randomized, in list order, against the given gen and
     * random source.
     */
    @Override
    public void update( GenData root, Random random ) {
        if ( fxData == null ) {
            return;
        }
        for ( Property p : fxData.getProperties() ) {
            p.reset();
            p.randomize( root, random );
        }
    }

    /**
     * The list for a name is created lazily as an ordered array; repeated additions of the same
     * operation are all kept.
     */
    @Override
    public void onModifierAdded( String property, OperandFactory< ? , ? > oper ) {
        Array<OperandFactory< ? , ? >> array = operations.get( property );
        if ( array == null ) {
            array = new Array<OperandFactory< ? , ? >>( true, 5 );
            operations.put( property, array );
        }
        array.add( oper );
    }

}
