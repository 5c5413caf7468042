/*
 * Records one jump for the sector log: occupant type and both sectors.
 */
package fi.braretec.space.map;

public final class JumpLogEntry
{
	public SectorOccupant.OccupantType occupantType;
	public JumpSector fromSector;
	public JumpSector toSector;
}
