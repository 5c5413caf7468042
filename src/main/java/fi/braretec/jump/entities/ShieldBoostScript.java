/*
 * Boosts a ship's shield through its energy core. On Spawn it triples the core's capacity and
 * regen, stores them and applies them. On Load it reapplies the stored values. applyShield and the
 * two fields are package-visible, so BossLinkScript can lower them later.
 */
package fi.braretec.jump.entities;

import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.space.items.Shield;
import fi.braretec.utils.XmlNode;

/**
 * Script that triples the ship's shield capacity and regeneration when it spawns.
 */
public final class ShieldBoostScript implements ShipScript {
	
	/**
	 * Shield values to apply. They are stored so they survive save and load.
	 */
	float capacity;
	float regen;
	
	@Override
	public final void save(final XmlNode node) {
		node.setAttribute("cap", this.capacity);
		node.setAttribute("regen", this.regen);
	}

	@Override
	public final void load(XmlNode node) {
		// A save without these attributes loads 500 capacity and 10 regen.
		this.capacity = node.getFloat("cap", 500.f);
		this.regen = node.getFloat("regen", 10.f);
	}

	@Override
	public final String getScriptId() {
		return "e2";
	}
	
	void applyShield(final EnergyCore core, final BasicShip owner) {
		core.setAttribute(JumpItemData$ItemAttribute.ShieldCapacity, this.capacity);
		core.setAttribute(JumpItemData$ItemAttribute.ShieldRegen, this.regen);
		// Called only after both attributes are set, so initialize sees the new values.
		core.initialize();
		
		for (final Shield s : owner.getShields()) {
			// Every shield is refilled, so a lowered capacity also tops shields up to the new
			// maximum.
			s.restoreFull();
		}
	}

	@Override
	public final void onEvent(final ShipScript$ScriptEvent event, final BasicShip ship) {
		if (event == ShipScript$ScriptEvent.Spawn) {
			final EnergyCore core = ship.getCore();
			final float baseCap = core.getAttribute(JumpItemData$ItemAttribute.ShieldCapacity);
			final float baseRegen = core.getAttribute(JumpItemData$ItemAttribute.ShieldRegen);
			
			// A base capacity of 200 becomes 600.
			this.capacity = baseCap * 3.f;
			this.regen = baseRegen * 3.f;
			
			this.applyShield(core, ship);
		}
		else if (event == ShipScript$ScriptEvent.Load) {
			// Applies the loaded values without multiplying, so a reload does not compound the
			// boost.
			this.applyShield(ship.getCore(), ship);
		}
	}

}
