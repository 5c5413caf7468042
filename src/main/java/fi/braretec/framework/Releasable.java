/*
 * Resource that Game.quit releases once through its shutdown tasks.
 */
package fi.braretec.framework;

public interface Releasable {
	public void release();
}
