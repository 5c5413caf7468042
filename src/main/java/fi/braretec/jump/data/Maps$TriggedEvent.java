package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * One event of a trigger, fired when its trigger value comes.
 */
public interface Maps$TriggedEvent<T> extends DataSerializer {

	/** The trigger value the event waits for. */
	T getTrigger();

	Maps$TriggedEventType getEventType();

	/** True once the event has fired as often as it may. */
	boolean isDone();

	/**
	 * Each fire receives what caused the trigger: a sector, a ship or a target.
	 */
	void fire(JumpSector sector);

	void fire(SpaceShip ship);

	void fire(Targetable target);

	/**
	 * Only the event's own values; the common ones are written by save.
	 */
	void saveValues(XmlNode node);

	void loadValues(XmlNode node);
}
