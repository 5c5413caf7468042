/*
 * Holds one mission: its type, text id, optional trigger, the objective parameters, and progress
 * values such as cost, turn limit, turns left, a numeric mission id and whether it can be
 * declined. State is persisted in two layers. save and load write the definition: type, id,
 * parameters, text id and trigger. saveValues and loadValues write the progress values on top of a
 * mission that already has its definition. copy round-trips only the definition through a fresh
 * XML element and Missions.parseMission, so progress values and the declinable flag start at their
 * defaults in the copy.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

public class Missions$AbstractMission implements Missions$Mission {

	/**
	 * Written as attribute "t" by save; Missions.parseMission reads it back to rebuild the mission
	 * with the same type.
	 */
	private final Missions.MissionType type;

	protected Missions$MissionParameters params;

	private int cost;

	private int turnLimit;

	private int turnsLeft;

	private int missionId;
	
	private boolean declinable;

	private String id;

	private Maps$Trigger<Missions.MissionTrigger> trigger;

	public Holders$TextHolder text;


	/**
	 * The id stays null, so a later load takes the id from the XML.
	 */
	public Missions$AbstractMission(Missions.MissionType type) {
		this(null, type);
	}

	public Missions$AbstractMission(String id, Missions.MissionType type) {
		this.id = id;
		this.type = type;
		params = new Missions$MissionParametersImpl();
		text = new Holders$TextHolder();
		// Missions start declinable; only loadValues or setDeclinable clear this.
		declinable = true;
	}

	@Override
	public void setCost(int cost) {
		this.cost = cost;
	}

	@Override
	public int getCost() {
		return cost;
	}


	@Override
	public void setTurnLimit(int turnLimit) {
		// Resetting the limit also restarts the countdown: setTurnLimit(5) gives 5 turns left, and
		// setTurnLimit(0) means no limit as far as hasTurnLimit is concerned.
		this.turnLimit = turnLimit;
		turnsLeft = turnLimit;
	}


	@Override
	public boolean hasTurnLimit() {
		return turnLimit != 0;
	}

	@Override
	public int getTurnsLeft() {
		return turnsLeft;
	}


	@Override
	public void decrementTurnsLeft() {
		turnsLeft--;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}


	@Override
	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	@Override
	public int getMissionId() {
		return missionId;
	}

	@Override
	public String getName() {
		Texts texts = JumpGame.texts;
		// The name is text number 935, a space, then the mission id, so mission id 3 ends in " 3".
		return Texts.numberToText(935) + " " + missionId;
	}

	@Override
	public String getId() {
		return id;
	}


	@Override
	public Missions.MissionType getType() {
		return type;
	}


	@Override
	public Missions$MissionParameters getParams() {
		return params;
	}


	@Override
	public void save(XmlNode node) {
		node.setAttribute("t", type);
		node.setAttribute("id", id);
		params.save(node);
		// The text id is written only when a holder exists; load reads it back from "tx".
		if (text != null) {
			node.setAttribute("tx", text.id);
		}
		if (trigger != null) {
			XmlNode t = node.createChild("tr");
			trigger.save(t);
		}
	}



	@Override
	public void load(XmlNode node) {
		// An id already given through the constructor or setId wins over the one stored in the
		// XML.
		if (id == null) {
			id = node.getAttribute("id");
		}
		params.load(node);
		String textId = node.getAttribute("tx");
		if (textId != null) {
			text.id = textId;
		}
		// A new trigger replaces the current one only when a "tr" child exists; otherwise the
		// current trigger is kept.
		if (node.hasChildren()) {
			XmlNode t = node.getChildNamed("tr");
			if (t != null) {
				trigger = new Missions$MissionTypeTrigger();
				trigger.load(t);
			}
		}
	}


	@Override
	public Missions$Mission copy() {
		// save fills the temporary element and parseMission builds new parameter, text and trigger
		// objects from it, so the copy and this mission share none of them.
		XmlNode copy = FastXMLReader.createElement("c");
		save(copy);
		return Missions.parseMission(copy);
	}

	@Override
	public String toString() {
		return "mission: " + type + " id:" + id + "\n" + params.toString();
	}

	@Override
	public void saveValues(XmlNode node) {
		params.saveValues(node);
		if (trigger != null) {
			XmlNode t = node.createChild("tr");
			trigger.saveValues(t);
		}
		// Only non-default values are written: "nde" only when not declinable, turn values only
		// with a limit, and cost only when nonzero; loadValues reads missing attributes back as
		// these defaults.
		if (!declinable) {
			node.setAttribute("nde", "1");
		}
		if (hasTurnLimit()) {
			node.setAttribute("trl", turnLimit);
			node.setAttribute("trle", turnsLeft);
		}
		if (cost != 0) {
			node.setAttribute("co", cost);
		}
		node.setAttribute("nai", missionId);
	}


	@Override
	public void loadValues(XmlNode node) {
		params.loadValues(node);
		if (node.hasChildren()) {
			XmlNode t = node.getChildNamed("tr");
			if (t != null) {
				trigger = new Missions$MissionTypeTrigger();
				trigger.loadValues(t);
			}
		}
		// Nothing here sets declinable back to true, so a mission already marked not declinable
		// stays that way when "nde" is absent.
		if (node.getInt("nde", 0) == 1) {
			declinable = false;
		}
		// Turns left is restored only when a limit exists; for example trl=4 and trle=2 give a
		// limit of 4 with 2 left, while a node without "trl" sets the limit to 0 and leaves
		// turnsLeft untouched.
		turnLimit = node.getInt("trl", 0);
		if (hasTurnLimit()) {
			turnsLeft = node.getInt("trle", 0);
		}
		cost = node.getInt("co", 0);
		missionId = node.getInt("nai", 0);
	}

	@Override
	public Maps$Trigger<Missions.MissionTrigger> getTrigger() {
		return trigger;
	}

	@Override
	public void setTrigger(Maps$Trigger<Missions.MissionTrigger> trigger) {
		this.trigger = trigger;
	}

	@Override
	public Holders$TextHolder getText() {
		return text;
	}

	@Override
	public boolean getDeclinable() {
		return declinable;
	}

	@Override
	public void setDeclinable(boolean declinable) {
		this.declinable = declinable;
	}


}
