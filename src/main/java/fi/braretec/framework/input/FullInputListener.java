/*
 * InputListener that BaseInputProcessor prefers over the game's own input when one is set.
 */
package fi.braretec.framework.input;

public interface FullInputListener extends InputListener
{
}
