/*
 * Callback interface notified with a single jump sector.
 */
package fi.braretec.jump.map;

import fi.braretec.space.map.JumpSector;

public interface SectorListener {
	
	void onSector(JumpSector sector);
	

}
