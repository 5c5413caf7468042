package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * A list of events keyed by trigger value (TriggerType for maps and sectors, MissionTrigger for
 * missions). trigger(value, ...) fires every event waiting for that value.
 */
public interface Maps$Trigger<T> extends DataSerializer {

	/**
	 * Fires every event waiting for value that is not done yet.
	 */
	void trigger(T value, JumpSector sector);

	void trigger(T value, SpaceShip ship);

	void trigger(T value, Targetable target);

	void addEvent(Maps$TriggedEvent<T> event);

	/** The events of one kind. */
	Array<Maps$TriggedEvent<T>> getEvents(Maps$TriggedEventType type);

	/** The events waiting for one trigger value. */
	Array<Maps$TriggedEvent<T>> getEvents(T value);

	/** Drops the events that have fired as often as they may. */
	void removeTriggedEvents();

	/** The item reward whose item has the given identifier, or null. */
	Rewards.ItemReward findItemReward(String identifier);

	/** The spawnable of a spawn event with the given identifier, or null. */
	Spawns.Spawnable findSpawn(int identifier);

	/**
	 * Writes every event as an "e" child; loadValues replaces the events with those children.
	 */
	void saveValues(XmlNode node);

	void loadValues(XmlNode node);
}
