/*
 * Callback interface receiving star map load simulation events.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.map.StarMap.StarMapLoadSimEvents;

public interface StarMapLoadSimEventListener {

	void onLoadSimEvents(StarMapLoadSimEvents event);
}
