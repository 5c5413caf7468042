/*
 * Groups the enums that name operation-node kinds and the operations available per property type.
 * The Animation and Audio enums take an int code that their constructors do not store. Each enum
 * has exactly one value, Set.
 */
package fi.braretec.framework.animation.gen;

public final class Operations {

    /**
     * Type of operation node
     */
    public static enum OperandType {
        Const, Property, Random, If
    }

    public static enum NumberOperation {
        Add, Set, Sub, Div, Mul, Mod, Round
    }

    public static enum ColorOperation {
        Brighten, Darken, Multiply, Add, ChangeV, ChangeH, ChangeS
    }

    public static enum BoolOperation {
        Set, Not, Or, And
    }

    public static enum AnimationOperation {

        Set( 0 );

        AnimationOperation( int code ) {
        }
    }

    public static enum AudioOperation {
        Set( 0 );

        AudioOperation( int code ) {
        }
    }

}
