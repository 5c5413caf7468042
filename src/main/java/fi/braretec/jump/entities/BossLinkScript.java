/*
 * Links a ship to a boss through the boss's id. When the linked ship is destroyed, it finds the
 * boss on the star map. If that boss runs a ShieldBoostScript, it cuts the script's shield values
 * to 70% of the core's current ones and reapplies them. The boss id is kept in the "boss"
 * attribute so the link survives save and load.
 */
package fi.braretec.jump.entities;

import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.utils.XmlNode;

/**
 * Script for ships linked to a boss: when the ship is destroyed, the boss's boosted shield
 * is set to 70% of its base strength.
 */
public final class BossLinkScript implements ShipScript {
	
	private String bossId;
	
	@Override
	public final String getScriptId() {
		// This id must match the one ShipScripts.createScript maps to BossLinkScript, or loading
		// cannot rebuild this script.
		return "e1";
	}

	public final void setBossId(String bossId) {
		this.bossId = bossId;
	}

	@Override
	public final void onEvent(final ShipScript$ScriptEvent event, final BasicShip ship) {
		// Spawn and Load events are ignored.
		if (event == ShipScript$ScriptEvent.Destroyed) {
			final SpaceShip boss = GameState.instance.starMap.findShip(this.bossId);
			if (boss instanceof ScriptedShip) {
				final ScriptedShip scripted = (ScriptedShip)boss;
				final ShipScript script = scripted.script;
				// Nothing happens unless the boss is found, is a ScriptedShip, and carries a
				// ShieldBoostScript.
				if (script instanceof ShieldBoostScript) {
					final ShieldBoostScript shieldBoost = (ShieldBoostScript)script;
					final BasicShip basic = (BasicShip)boss;
					final EnergyCore core = basic.getCore();
					// Reads the core's current values, so a boss boosted on spawn from 200 to 600
					// capacity drops to 420.
					final float baseCap = core.getAttribute(JumpItemData$ItemAttribute.ShieldCapacity);
					final float baseRegen = core.getAttribute(JumpItemData$ItemAttribute.ShieldRegen);
					
					shieldBoost.capacity = baseCap * 0.7f;
					shieldBoost.regen = baseRegen * 0.7f;
					
					// Writes the new values into the script before applying them, so the script
					// saves them and can reapply them on a later Load.
					shieldBoost.applyShield(core, basic);
				}
			}
		}
	}

	@Override
	public final void save(final XmlNode node) {
		node.setAttribute("boss", this.bossId);
	}

	@Override
	public final void load(final XmlNode node) {
		this.bossId = node.getAttribute("boss");
	}

}
