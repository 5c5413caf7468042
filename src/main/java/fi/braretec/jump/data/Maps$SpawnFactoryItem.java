/*
 * One spawn-factory line stored as XmlNode attributes: the ship id "s" and hangar id "h" are
 * written only when set, and both scores are always written.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

/**
 * One line of a spawn factory: a ship loadout and/or a hangar item, with their difficulty scores.
 */
public class Maps$SpawnFactoryItem implements DataSerializer {

	/**
	 * Public final holders; callers set their id fields directly.
	 */
	public final Holders.ShipHolder shipId = new Holders.ShipHolder();
	public final Holders.ItemHolder hangar = new Holders.ItemHolder();
	private int hangarScore;
	private int shipdiffScore;

	public int getHangarScore() {
		return hangarScore;
	}

	public void setHangarScore(int hangarScore) {
		this.hangarScore = hangarScore;
	}

	public int getShipdiffScore() {
		return shipdiffScore;
	}

	public void setShipdiffScore(int shipdiffScore) {
		this.shipdiffScore = shipdiffScore;
	}

	@Override
	public void save(XmlNode node) {
		if (shipId.id != null) {
			node.setAttribute("s", shipId.id);
		}
		if (hangar.id != null) {
			node.setAttribute("h", hangar.id);
		}
		node.setAttribute("hs", hangarScore);
		node.setAttribute("ss", shipdiffScore);
	}

	@Override
	public void load(XmlNode node) {
		shipId.id = node.getAttribute("s");
		hangar.id = node.getAttribute("h");
		// A missing score reads as 0, and a missing "s" or "h" leaves the holder id null, matching
		// what save skips.
		hangarScore = node.getInt("hs", 0);
		shipdiffScore = node.getInt("ss", 0);
	}
}
