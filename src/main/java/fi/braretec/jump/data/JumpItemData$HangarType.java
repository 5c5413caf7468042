/*
 * Kinds of hangar craft; HangarData falls back to Fighter when loading fails.
 */
package fi.braretec.jump.data;

public enum JumpItemData$HangarType
{
	Drone,
	Fighter,
	Bomber,
	Shuttle;
    
}
