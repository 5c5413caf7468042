/*
 * Contract for objects advanced by a parameterless update call, such as PursuitAi's turret setup.
 */
package fi.braretec.space.entities;

public interface Updatable {
	public void update();	
}
