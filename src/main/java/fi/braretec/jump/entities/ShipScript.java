package fi.braretec.jump.entities;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.BasicShip;

/**
 * Basic interface for scripts.
 */
public interface ShipScript extends DataSerializer {

	/**
	 * Called on script events.
	 * @param event
	 * The reason for the event.
	 * @param ship
	 * The ship for which this script is for.
	 */
	public void onEvent(final ShipScript$ScriptEvent event, final BasicShip ship);
	
	/**
	 * Returns the constant id for this script. This can be used to create and load scripts.
	 */
	public String getScriptId();
	
}
