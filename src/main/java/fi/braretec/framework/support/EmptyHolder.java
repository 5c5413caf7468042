/*
 * Declares an empty final class with no fields or methods.
 */
package fi.braretec.framework.support;

public final class EmptyHolder {
}
