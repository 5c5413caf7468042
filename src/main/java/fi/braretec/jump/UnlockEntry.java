/*
 * Per-id unlock record that saves to and loads from XML attributes. It stores u for the unlocked
 * state; shard entries also store b, the shard count and the linked id under eid.
 */
package fi.braretec.jump;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public final class UnlockEntry implements DataSerializer {
	String id;
	final UnlockRegistry owner;
	boolean unlocked;
	boolean sharded;
	int unlockLevel;
	int shards;
	int shardsRequired;
	String linkedId;

	public UnlockEntry(UnlockRegistry owner, String id) {
		this.owner = owner;
		this.id = id;
	}

	@Override
	public final void save(XmlNode node) {
		node.setAttribute("u", unlocked ? 1 : 0);
		if (sharded) {
			node.setAttribute("b", 1);
			node.setAttribute("shards", shards);
			// shardsRequired and unlockLevel are not written; they come from the registry's
			// constructor.
			node.setAttribute("eid", linkedId);
		}
	}

	@Override
	public final void load(XmlNode node) {
		// Any value other than 1, including a missing attribute, reads as locked.
		if (node.getInt("u", 0) == 1) {
			unlocked = true;
		} else {
			unlocked = false;
		}
		// A node without b=1 leaves sharded, shards and linkedId as they were, so defaults set by
		// the registry survive a load.
		if (node.getInt("b", 0) == 1) {
			sharded = true;
			shards = node.getInt("shards", 0);
			String temp = node.getAttribute("eid");
			if (temp != null) {
				linkedId = temp;
			}
		}
	}
}
