package fi.braretec.jump.data;

/**
 * Moments in a mission's life that can fire its trigger events.
 */
public enum Missions$MissionTrigger {
	onAccept,
	onDecline, 
	onFinish, 
	onFail,
	onPresent;
}
