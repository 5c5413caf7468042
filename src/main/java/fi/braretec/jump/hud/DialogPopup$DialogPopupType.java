package fi.braretec.jump.hud;

/**
 * Selects layout and drawing rules in DialogPopup.
 */
public enum DialogPopup$DialogPopupType {
    Mission,
    Reward,
    Question,
    MissionCompleted,
	MissionFailed,
    Report,
    HireMerc,
    Story;
}
