package fi.braretec.jump.data;

/**
 * Names are stored in XML, so renaming a constant breaks saved data.
 */
public enum Missions$ParameterType {

    /* mission parameters for all the missions*/
    VisitSector, ClearSector,
    KeepShipAlive, DestroyShip, EnterShip,
    PickupItem, DeliverItem,
    EscortShip, // escort ship to sector
    JettisonItem, FindSector, SiegeShip;

}
