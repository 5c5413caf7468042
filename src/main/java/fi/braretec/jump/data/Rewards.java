/*
 * Turns XML nodes into reward objects and back again. parseReward reads the "t" attribute as a
 * RewardType name and asks getReward for a matching empty instance. Values are then read by
 * calling loadValues on that instance, and written back through save plus saveValues. MultiReward
 * holds child rewards under "_r" nodes and passes triggered() on to each child. Item rewards look
 * up their item data lazily from an id, and mercenary rewards start and redirect a ship's AI when
 * triggered.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.utils.XmlNode;

public class Rewards {

	public static Reward parseReward(XmlNode node) {
		// Returns null if the node has no attributes, has no "t" attribute, or names Nothing; an
		// unknown name makes valueOf throw.
		Reward ret = null;
		if (node.hasAttributes()) {
			
			String type = node.getAttribute("t");
			if (type != null) {
				ret = getReward(RewardType.valueOf(type));
				if (ret != null) {
					// AbstractReward.load is empty and no subclass here overrides it, so callers
					// must still call loadValues, as MultiReward.loadValues does.
					ret.load(node);
				}
			} 
		}
		return ret;
	}
	
	public static Reward getReward(RewardType type) {
		AbstractReward reward = null;
		// Nothing has no case, so it yields null; Choice and Multiple both become a MultiReward
		// that keeps the given type.
		switch(type) {
		case Choice:
		case Multiple:
			reward = new MultiReward(type);
			break;
		case Item:
			reward = new ItemReward();
			break;
		case Money:
			reward = new MoneyReward();
			break;
		case JoinParty:
			reward = new ShipJoinsPartyReward(type);
			break;
		case Mercenary:
			reward = new MercenaryReward();
			break;
		}
		return reward;
	}

	public static abstract class AbstractReward implements Reward {

		protected final RewardType type;
		

		public AbstractReward(RewardType type) {
			super();
			this.type = type;
		}

		@Override
		public void save(XmlNode node) {
			node.setAttribute("t", type);
		}

		@Override
		public void load(XmlNode node) {

		}

		@Override
		public RewardType getType() {
			return type;
		}

		@Override
		public void triggered() {
		}

	}

	public static class ItemReward extends AbstractReward {

		private Targetable facility;

		public Holders.ItemHolder item = new Holders.ItemHolder();
		
		private String identifier;
		
		public ItemReward() {
			super(RewardType.Item);
		}
		
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}
		
		public String getIdentifier() {
			return identifier;
		}
		
		/**
		 * Resolves item data from item.id only once and caches it in the holder, then stamps the
		 * current identifier on it on every call.
		 */
		private JumpItemData$ItemData getItem() {
			if (item.id != null && item.item == null) {
				item.item = JumpDataParser.getItem(item.id);
			}
			if (item.item != null) {
				item.item.setItemIdentifier(identifier);
				return item.item;
			} else {
				return null;
			}
		}

		@Override
		public void saveValues(XmlNode node) {
			if (item.id != null) {
				node.setAttribute("i", item.id);
				if (identifier != null) {			
					node.setAttribute("itid", identifier);
				}
				// Only rewards with an item id are registered with the star map, at the same point
				// their id is written.
				GameState.instance.starMap.registerCustomItem(item.id);
			}
		}

		@Override
		public void loadValues(XmlNode node) {
			String id = node.getAttribute("i");
			if (id != null) {
				item.id = id;
				identifier = node.getAttribute("itid");
			}
		}

		@Override
		public String toString() {
			
			return type +  " " + getItem();
		}

		/**
		 * A BaseItem facility also sets item.id, so a facility assigned in code is still saved by
		 * its id.
		 */
		public void setFacility(Targetable facility) {
			this.facility = facility;
			if (facility instanceof BaseItem) {
				item.id = ((BaseItem) facility).getItemId();
			}
		}

		public Targetable getFacility() {
			if (facility == null) {
				// Builds the facility from the resolved item data only when none was assigned; the
				// second getItem call reuses the cached data.
				facility = ShipInventory.buildItem(getItem(), getItem().getSide());
			}
			return facility;
		}

	}

	public static class MercenaryReward extends ShipJoinsPartyReward {

		public int turns;

		public MercenaryReward() {
			super(RewardType.Mercenary);
		}

		@Override
		public void saveValues(XmlNode node) {
			super.saveValues(node);
			node.setAttribute("mep", turns);
		}

		@Override
		public void loadValues(XmlNode node) {
			super.loadValues(node);
			// A missing "mep" attribute gives 10 turns.
			turns = node.getInt("mep", 10);
		}

		@Override
		public void triggered() {
			super.triggered();
			
			findShip();
		}

		private void findShip() {
			// The stored ship id must be a numeric string, because it is parsed as an int entity
			// id.
			SpaceShip find = EntityManager.instance.findEntityById(Integer.parseInt(ship.id));
			if (find != null && find instanceof BasicShip) {
				// The AI is started only if it is not already running, and in both cases it is
				// then given the turn count and told to follow.
				if (!((BasicShip) find).isAiActive()) {
					((BasicShip) find).startAi();
				}
				((BasicShip) find).getAiScript().setMercenaryTurns(turns);
				((BasicShip) find).getAiScript().follow();
			}
			
		}
	}

	public static class MoneyReward extends AbstractReward {

		public int scrap;
		public int upgradePoints;

		public MoneyReward() {
			super(RewardType.Money);
		}

		/**
		 * @return the money
		 */
		public int getMoney() {
			return scrap;
		}
		
		@Override
		public void saveValues(XmlNode node) {
			node.setAttribute("m", scrap);
			node.setAttribute("u", upgradePoints);
		}
		@Override
		public void loadValues(XmlNode node) {
			// Unlike "u", which defaults to 0, "m" is read with no fallback value.
			scrap = node.getInt("m");
			upgradePoints = node.getInt("u", 0);
		}

		@Override
		public String toString() {
			return "scrap: " + scrap + " up: "+ upgradePoints;
		}
	}

	public static class MultiReward extends AbstractReward implements Rewardable {

		private Array<Reward> rewards = new Array<Reward>();

		public MultiReward(RewardType type) {
			super(type);
		}

		@Override
		public void saveValues(XmlNode node) {
			for (Reward match : rewards) {
				// Each child gets its own "_r" node holding both its type attribute and its
				// values, which parseReward needs when loading.
				XmlNode newNode = node.createChild("_r");
				match.save(newNode);
				match.saveValues(newNode);
			}
		}

		public Array<Reward> getRewards() {
			return rewards;
		}

		@Override
		public void loadValues(XmlNode node) {
			if (node.hasChildren()) {
				for (XmlNode child : node.getFirstChild()) {
					// Children without a usable "t" attribute come back null and are dropped.
					Reward newReward = Rewards.parseReward(child);
					if (newReward != null) {
						newReward.loadValues(child);
						rewards.add(newReward);
					}
				}
			}
		}

		@Override
		public void addReward(Reward reward) {
			rewards.add(reward);
		}

		@Override
		public Reward getReward() {
			// Returns itself, so the collection acts as a single reward wherever a Rewardable is
			// used.
			return this;
		}

		@Override
		public void removeReward(Reward reward) {
			// Removes by identity, not by equals.
			rewards.removeValue(reward, true);
		}

		@Override
		public String toString() {
			StringBuilder ret = new StringBuilder();
			for (Reward reward : rewards) {
				ret.append(reward.toString());
				ret.append("\n");
			}
			return ret.toString();
		}
		
		@Override
		public void triggered() {
			for (Reward reward : rewards) {
				reward.triggered();
			}
		}

		/**
		 * Returns the first Item child whose identifier equals id; id must not be null, and other
		 * reward types are skipped.
		 */
		public ItemReward findReward(String id) {
			for (Reward reward : rewards) {
				if (reward.getType() != RewardType.Item) continue;
				ItemReward tmp = (ItemReward)reward;
				if (id.equals(tmp.getIdentifier())) {
					return tmp;
				}
			}
			return null;
		}

	}

	public interface Reward extends DataSerializer, Missions$SaveValueable {
		RewardType getType();
		
		void triggered();
	}

	public enum RewardType {
		Nothing,
		Money,
		Item,
		JoinParty,
		Multiple,
		Mercenary,
		Choice,
		
	}

	public interface Rewardable {
		
		void addReward(Reward reward);
		Reward getReward();
		void removeReward(Reward reward);
	}

	public static class ShipJoinsPartyReward extends AbstractReward {


		public Holders.MapShipHolder ship = new Holders.MapShipHolder();
		
		public ShipJoinsPartyReward(RewardType type) {
			super(type);
		}

		@Override
		public void saveValues(XmlNode node) {
			if (ship.id != null) {
				node.setAttribute("si", ship.id);
			}
		}

		@Override
		public void loadValues(XmlNode node) {
			// If the node has no attributes, ship.id stays as it was; if only "si" is missing,
			// ship.id becomes whatever getAttribute returns.
			if (node.hasAttributes()) {
				ship.id = node.getAttribute("si");
			}
		}

	}
}
