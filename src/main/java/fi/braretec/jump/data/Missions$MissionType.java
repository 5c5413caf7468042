package fi.braretec.jump.data;

/**
 * Unknown names from XML fall back to ExploreSector in Missions.parseMission.
 */
public enum Missions$MissionType {

	DefendTarget,
	KillTarget, 
	StationMode, 
	ExploreSector, 
	ClearSector,
	FindObject,
	EscortTarget,
	DeliverObject, 
	FindSector, SiegeShip, EasyCombo;
}
