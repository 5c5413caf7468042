package fi.braretec.jump.entities;

import fi.braretec.utils.XmlNode;

/**
 * Factory for creating ship scripts.
 */
public final class ShipScripts {

	/**
	 * Creates a new script instance for the given id.
	 * @return The script, or null if none created.
	 */
	public static ShipScript createScript(final String id) {
		// These ids must stay equal to each script's getScriptId, or saved scripts will not load.
		if ("e1".equals(id)) {
			return new BossLinkScript();
		}
		else if ("e2".equals(id)) {
			return new ShieldBoostScript();
		}
		
		return null;
	}
	
	public static void saveScript(final XmlNode node, final ShipScript script) {
		final XmlNode scriptNode = node.createChild("scr");
		scriptNode.setAttribute("id", script.getScriptId());
		// The script writes its attributes on the same node as "id", so scripts must not use that
		// attribute name.
		script.save(scriptNode);
	}
	
	public static ShipScript loadScript(final XmlNode node) {
		final XmlNode scriptNode = node.getChildNamed("scr");
		if (scriptNode != null) {
			final String scriptId = scriptNode.getAttribute("id");
			if (scriptId != null) {
				ShipScript script = ShipScripts.createScript(scriptId);
				if (script != null) {
					script.load(scriptNode);
				}
				// An unknown id gives null, just as a missing node does.
				return script;
			}
		}
		return null;
	}
	
}
