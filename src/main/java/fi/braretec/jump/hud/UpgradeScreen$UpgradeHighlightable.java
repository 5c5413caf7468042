package fi.braretec.jump.hud;

/**
 * Screen areas that can be highlighted through getHighlightable.
 */
public enum UpgradeScreen$UpgradeHighlightable {
	Stats,
	Upgrades,
	PlayerInv,
	Shop,
	OutSide,
	BuildDesc;
}
