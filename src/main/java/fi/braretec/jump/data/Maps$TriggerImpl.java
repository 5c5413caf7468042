/*
 * Keeps a trigger's events in one array, fires the events waiting for a trigger value, and saves
 * or loads them as "e" child nodes. Firing takes a snapshot of the matching events that are not
 * done, so the fire calls can add events without disturbing the loop. removeTriggedEvents later
 * drops the events that report done. Subclasses supply parseEvent to turn an "e" node into an
 * event with its trigger value; load and save only pass through to loadValues and saveValues.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * The event list of a trigger. Events are saved as "e" children; the subclass reads the trigger
 * value of each event node.
 */
public abstract class Maps$TriggerImpl<T> implements Maps$Trigger<T> {

	protected final Array<Maps$TriggedEvent<T>> events = new Array<Maps$TriggedEvent<T>>();

	/**
	 * Builds the event of an "e" node with its trigger value.
	 */
	protected abstract Maps$TriggedEvent<T> parseEvent(XmlNode node);

	/**
	 * A new empty trigger of the same kind.
	 */
	protected abstract Maps$Trigger<T> getTriggerClass();

	/**
	 * Events fired by an event (a dialog adding an event, say) wait for the next trigger call.
	 */
	private Array<Maps$TriggedEvent<T>> waiting(T value) {
		Array<Maps$TriggedEvent<T>> list = new Array<Maps$TriggedEvent<T>>();
		for (Maps$TriggedEvent<T> e : events) {
			// Trigger values are compared with ==, which for enum values such as TriggerType
			// matches equal constants; finished events are left out.
			if (e.getTrigger() == value && !e.isDone()) {
				list.add(e);
			}
		}
		return list;
	}

	@Override
	public void trigger(T value, JumpSector sector) {
		for (Maps$TriggedEvent<T> e : waiting(value)) {
			e.fire(sector);
		}
	}

	@Override
	public void trigger(T value, SpaceShip ship) {
		for (Maps$TriggedEvent<T> e : waiting(value)) {
			e.fire(ship);
		}
	}

	@Override
	public void trigger(T value, Targetable target) {
		for (Maps$TriggedEvent<T> e : waiting(value)) {
			e.fire(target);
		}
	}

	@Override
	public void addEvent(Maps$TriggedEvent<T> event) {
		events.add(event);
	}

	@Override
	public Array<Maps$TriggedEvent<T>> getEvents(Maps$TriggedEventType type) {
		Array<Maps$TriggedEvent<T>> list = new Array<Maps$TriggedEvent<T>>();
		for (Maps$TriggedEvent<T> e : events) {
			if (e.getEventType() == type) {
				list.add(e);
			}
		}
		return list;
	}

	@Override
	public Array<Maps$TriggedEvent<T>> getEvents(T value) {
		Array<Maps$TriggedEvent<T>> list = new Array<Maps$TriggedEvent<T>>();
		for (Maps$TriggedEvent<T> e : events) {
			if (e.getTrigger() == value) {
				list.add(e);
			}
		}
		return list;
	}

	@Override
	public void removeTriggedEvents() {
		// Walks from the end so that removing index i does not shift the items still to be
		// checked. With [done, done], a forward loop at i=0 would move the second item to index 0
		// and skip it.
		for (int i = events.size - 1; i >= 0; i--) {
			if (events.get(i).isDone()) {
				events.removeIndex(i);
			}
		}
	}

	@Override
	public Rewards.ItemReward findItemReward(String identifier) {
		for (Maps$TriggedEvent<T> e : events) {
			if (e instanceof Maps$RewardEventTrigger) {
				// Returns the first match in event order, searching nested multi-rewards depth
				// first.
				Rewards.ItemReward r = findItemReward(((Maps$RewardEventTrigger<T>) e).getReward(), identifier);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static Rewards.ItemReward findItemReward(Rewards.Reward reward, String identifier) {
		if (reward instanceof Rewards.ItemReward) {
			Rewards.ItemReward item = (Rewards.ItemReward) reward;
			// A null identifier never matches.
			return identifier != null && identifier.equals(item.getIdentifier()) ? item : null;
		}
		if (reward instanceof Rewards.MultiReward) {
			for (Rewards.Reward r : ((Rewards.MultiReward) reward).getRewards()) {
				Rewards.ItemReward item = findItemReward(r, identifier);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public Spawns.Spawnable findSpawn(int identifier) {
		// Spawnable identifiers are text, so 42 is compared as "42".
		String id = Integer.toString(identifier);
		for (Maps$TriggedEvent<T> e : events) {
			if (e instanceof Maps.SpawnEventTrigger) {
				Spawns.Spawn spawn = ((Maps.SpawnEventTrigger<T>) e).getSpawn();
				if (spawn == null) {
					continue;
				}
				for (Spawns.Spawnable s : spawn.getSpawnables()) {
					if (id.equals(s.getIdentifier())) {
						return s;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void saveValues(XmlNode node) {
		for (Maps$TriggedEvent<T> e : events) {
			e.save(node.createChild("e"));
		}
	}

	/**
	 * Replaces the events by the "e" children of the node.
	 */
	@Override
	public void loadValues(XmlNode node) {
		// Cleared first so that a load replaces the events. Children not named "e" are skipped,
		// and events that parseEvent returns as null are dropped.
		events.clear();
		if (node.hasChildren()) {
			for (XmlNode child : node.getFirstChild()) {
				if (!child.getName().equals("e")) {
					continue;
				}
				Maps$TriggedEvent<T> e = parseEvent(child);
				if (e != null) {
					events.add(e);
				}
			}
		}
	}

	@Override
	public void save(XmlNode node) {
		saveValues(node);
	}

	@Override
	public void load(XmlNode node) {
		loadValues(node);
	}
}
