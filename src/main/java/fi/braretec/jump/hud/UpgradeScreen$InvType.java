package fi.braretec.jump.hud;

/**
 * Which inventory a slot belongs to; Shop and Outside share one panel.
 */
public enum UpgradeScreen$InvType {
	Player,
	Shop,
	Outside;
}
