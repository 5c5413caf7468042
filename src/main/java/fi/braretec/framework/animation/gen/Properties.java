/*
 * Factories that map a PropertyType to a concrete property or operation node and then load it from
 * XML. loadProperty reads the "t" attribute, treats "del" as a ReferenceProperty and any other
 * value as a PropertyType name. createOperation loads the new node from the given XML only when a
 * node was created.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.utils.XmlNode;

public final class Properties {

    public static enum PropertyType {
        Animation, Audio, Boolean, Color, Number, List
    }

    protected static Property loadProperty( XmlNode root ) {
        Property property = null;

        String type = root.getAttribute( "t" );
        // "del" is checked first because it is not a PropertyType name and valueOf would throw for
        // it.
        if ( "del".equals( type ) ) {
            property = new ReferenceProperty();
            property.load( root );
        }
        else {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the attribute is missing.
            PropertyType pt = PropertyType.valueOf( type );
            property = createProperty( pt );
            if ( property != null ) {
                property.load( root );
            }
        }

        return property;
    }

    public static Property createProperty( PropertyType pt ) {
        Property property = null;
        switch ( pt ) {
            case Color:
                property = new ColorProperty();
                break;
            case Number:
                property = new NumberProperty();
                break;
            case List:
                property = new ListProperty();
                break;
            case Boolean:
                property = new BooleanProperty();
                break;
            case Animation:
                property = new AnimationProperty();
                break;
            case Audio:
                property = new AudioProperty();
                break;

            // Returns null, after printing a message, for any type that has no case.
            default:
                System.out.println( "PropertyType:" + pt + " not implemented" );
                break;
        }
        return property;
    }

    protected static OperandFactory< ? , ? > createOperation( PropertyType pt, XmlNode root ) {
        OperandFactory< ? , ? > op = null;
        // List has no case here, so a List type yields null and nothing is loaded.
        switch ( pt ) {
            case Color:
                op = new ColorOperationNode();
                break;
            case Number:
                op = new NumberOperator();
                break;
            case Boolean:
                op = new BoolOperationNode();
                break;
            case Animation:
                op = new AnimationOperationNode();
                break;
            case Audio:
                op = new AudioOperationNode();
                break;
            default:
                break;
        }
        if ( op != null ) {
            op.load( root );
        }
        return op;
    }

}
