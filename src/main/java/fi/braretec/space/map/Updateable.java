/*
 * Something updated by elapsed time that reports when it may be removed.
 */
package fi.braretec.space.map;

public interface Updateable
{
	public void update(float delta);
	
	public boolean canBeRemoved();
}
