package fi.braretec.jump.hud;

/**
 * Buttons that getButton can return.
 */
public enum JumpScreen$JumpScreenButtons {
    Help,
    Exit,
    Jump,
    AuxButton,
    Wait,
    Missions,
    AutoTravel
}
