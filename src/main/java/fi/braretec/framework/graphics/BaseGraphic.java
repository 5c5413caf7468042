/*
 * Empty class with no fields or methods, so it holds no state.
 */
package fi.braretec.framework.graphics;

public class BaseGraphic
{
}
