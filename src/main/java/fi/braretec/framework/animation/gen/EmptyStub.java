/*
 * Final class that declares no state and no behaviour.
 */
package fi.braretec.framework.animation.gen;

public final class EmptyStub
{

}
