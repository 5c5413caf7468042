/*
 * Runnable type with no members of its own.
 */
package fi.braretec.framework.library;

public interface AudioTask extends Runnable {
}
