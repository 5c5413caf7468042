package fi.braretec.jump.hud;

import fi.braretec.framework.ObjectPool;

/**
 * Pool of highlight entries for JumpSelector; each new entry is built with the selector's
 * boxCorner.
 */
final class JumpEntryPool extends ObjectPool {

	final JumpSelector owner;
	final DesktopHud hud;

	JumpEntryPool (JumpSelector owner, int i, DesktopHud hud) {
		// The capacity passed in is ignored; the pool is always built with 20.
		super(0); // was 20; no prefill: newObject() reads this.owner, which Java sets only after super()
		this.owner = owner;
		this.hud = hud;
	}

	@Override
	protected final Object newObject () {
		return new ShipSelectionEntry(owner.boxCorner);
	}
}
