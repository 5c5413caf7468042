/*
 * Supplies the sectors and the current sector that a minimap is built from.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.utils.Array;

public interface SectorSource
{
	public Array<JumpSector> getSectors();
	public JumpSector getSector(String id);
	public JumpSector getCurrentSector();
}
