package fi.braretec.space.map;

/**
 * Side of a ship in a sector; NotSet until the content that adds it assigns a type.
 */
public enum SectorOccupant$OccupantType
{
	Player,
	Enemy,
	Unknown,
	Friendly,
	NotSet,
	EnemyStation,
	FriendlyStation,
	UnknownStation
}
