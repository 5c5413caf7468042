/*
 * Callback that BurstWeapon invokes at the start of each fire() call.
 */
package fi.braretec.space.items;

public abstract interface BurstListener {
	public abstract void onBurst();
}
