package fi.braretec.jump.hud;

/**
 * Buttons that can be looked up through getButton; slot ids create a new SlotButton.
 */
public enum UpgradeScreen$UpgradeScreenButton {
	Exit,
	Upgrade,
	BuyItem,	 
	
	BigSlot1,
	BigSlot2,
	SmallSlot1,
	SmallSlot2,
	
	NextShip,
	PrevShip;
}
