/*
 * Marker type; PcInput keeps these and feeds pointer moves to the MouseMoveListener ones.
 */
package fi.braretec.framework.input;

public interface InputHandler
{
}
