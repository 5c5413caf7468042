/*
 * Maps item categories to the animation names of their upgrade screen icons. Each constant keeps
 * one name, which getIcon returns; Physical and PDSystem share "iconPd".
 */
package fi.braretec.jump.hud;

enum UpgradeScreen$ItemIcon {
	Drone("droneIcon"),
	Fighter("fighterIcon"),
	Bomber("bomberIcon"),
	Energy("iconPlasma"),
	Physical("iconPd"),
	Laser("iconLaser"),
	Missile("iconMissile"),
	PDSystem("iconPd"),
		
	EnergyIon("iconIonCannon1"),	
	LaserDrain("iconIonDrain"),
	Fixer("iconFixer"),
	ShieldBooster("iconShieldBooster");
	   
	private String icon;
	private UpgradeScreen$ItemIcon(String icon) {
		this.icon = icon;
	}
	
	public final String getIcon() {
		return icon;
	}
	
}
