package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.utils.XmlNode;

/**
 * Common base of every item a ship carries (weapons, shields, motor, core, hangars and modules).
 * An item sits on a ship part at an offset from the ship's centre, follows the ship as it moves
 * and turns, has health that hits drain and repairs restore, draws energy from the ship's energy
 * core, and holds its stats as attribute values that upgrades raise.
 */
public abstract class BaseItem implements Targetable {
	/** Part the item is attached to; its owner is the ship that carries the item. **/
	public ShipPart shipPart;
	/** World position of the item, updated from the ship each frame. **/
	protected final Vector2 targetVector = new Vector2();
	/** Current heading of the item in degrees. **/
	protected float rotation;
	/** Heading of the ship the item sits on. **/
	protected float angle;
	/** Rest heading of the item relative to the ship. **/
	protected float angleOffset;
	/**
	 * Opacity used when subclasses draw the item; 1 is fully opaque.
	 */
	protected float alpha = 1f;
	/** A disabled item is broken (or switched off) and does nothing until repaired. **/
	protected boolean disabled;
	protected TargetStrategy targetStrategy;
	/** Data id of the item. **/
	protected String itemId;
	/** Energy the item holds (energy cores) or has drawn. **/
	protected float energyUse;
	/** Energy capacity, read from the EnergyCapacity attribute in initialize. **/
	protected float energyRequired;
	/** True for items aimed by turning their ship: they hold their rest heading. Turrets turn on their own. **/
	protected boolean aiming = true;

	/** Offset of the item from the ship's centre when the ship points at angle 0. **/
	protected float offsetX;
	protected float offsetY;

	private final Circle shape;
	private float health;
	private int maxHealth = 100;
	private boolean targetable = true;
	private boolean selected;
	private boolean equipable = true;
	private boolean missionItem;
	private int level;
	private int buyCost;
	private int upgradeCost;
	private int upgradeFactor;
	private String name;
	private String itemIdentifier;
	private String description;
	private SceneNode side;
	private FrameAnimation icon;
	private final Array<AttributeValue> attributes = new Array<AttributeValue>();
	private Array<Upgrades$Upgrade> upgrades;

	/**
	 * @param radius radius of the circle within which hits land on the item
	 */
	public BaseItem(final ShipPart part, final int radius) {
		this.shipPart = part;
		this.shape = new Circle(0, 0, radius);
		// Field initializers run before the constructor body, so maxHealth is already 100 here and
		// the item starts at full health.
		this.health = maxHealth;
		this.targetStrategy = new TargetStrategy();
		// By default the item picks the closest ship and goes for its hull.
		this.targetStrategy.shipPriority = TargetStrategy.ShipPriority.Closest;
		this.targetStrategy.attackPriority = TargetStrategy$AttackPriority.Hull;
	}

	/**
	 * Moves the item with its ship: the offset is turned by the ship's heading and added to the
	 * ship's position.
	 */
	@Override
	public void update(final float delta) {
		// Without a part there is no ship to follow, so the position and heading stay as they
		// were.
		if (shipPart == null) {
			return;
		}
		final SpaceShip ship = shipPart.getShip();
		final float shipAngle = ship.getRotation();
		if (aiming) {
			rotation = shipAngle + angleOffset;
		} else {
			// Items that turn on their own keep their heading relative to the turning ship.
			rotation += shipAngle - angle;
		}
		// This must come after the line above, which needs last frame's ship heading in angle.
		angle = shipAngle;
		// Example: offset (10, 0) on a ship at 90 degrees becomes (0, 10), which is then added to
		// the ship's position.
		targetVector.set(offsetX, offsetY).rotateDeg(angle).add(ship.getPosition());
		shape.setPosition(targetVector);
	}

	/**
	 * Reads the item's stats from its attributes; subclasses read their own and call this first.
	 */
	public void initialize() {
		energyRequired = getAttribute(JumpItemData$ItemAttribute.EnergyCapacity);
	}

	/**
	 * Sets every attribute back to its base value, applies the upgrades at their levels and reads
	 * the stats again.
	 */
	public void refresh() {
		// Reset first so upgrade bonuses do not stack on earlier ones. Initialize runs last so the
		// stats read the upgraded values.
		for (int i = 0; i < attributes.size; i++) {
			attributes.get(i).reset();
		}
		if (upgrades != null) {
			for (final Upgrades$Upgrade upgrade : upgrades) {
				upgrade.apply(this);
			}
		}
		initialize();
	}

	public void attachPart(final ShipPart part) {
		this.shipPart = part;
	}

	public final ShipPart getPart() {
		return shipPart;
	}

	@Override
	public final void setPlacement(final float x, final float y, final float rot) {
		this.offsetX = x;
		this.offsetY = y;
		this.angleOffset = rot;
	}

	/**
	 * Sets the rest heading of the item relative to the ship.
	 */
	public final void setAngle(final float angle) {
		this.angleOffset = angle;
	}

	public final float getLocalX() {
		return offsetX;
	}

	public final float getLocalY() {
		return offsetY;
	}

	@Override
	public final void setRotation(final float rotation) {
		this.rotation = rotation;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public final Vector2 getTargetVector() {
		return targetVector;
	}

	@Override
	public final Shape getShape() {
		return shape;
	}

	@Override
	public void setAlpha(final float alpha) {
		this.alpha = alpha;
	}

	@Override
	public final TargetStrategy getTargetStrategy() {
		return targetStrategy;
	}

	@Override
	public boolean isTurret() {
		return false;
	}

	// ---- health ----

	@Override
	public final int getHealth() {
		// Truncates, so a remaining health of 0.5 reads as 0 while the item is still enabled.
		return (int) health;
	}

	@Override
	public final int getMaxHealth() {
		return maxHealth;
	}

	/**
	 * An item whose health runs out is disabled until it is repaired.
	 */
	@Override
	public final void takeDamage(final float damage) {
		// Untargetable items lose no health at all.
		if (!targetable) {
			return;
		}
		health -= damage;
		if (health <= 0) {
			// Clamped so a later heal counts up from zero rather than from a negative value.
			health = 0;
			disabled = true;
		}
	}

	/**
	 * A bullet hit at px, py.
	 */
	@Override
	public void onHit(final float px, final float py, final float bulletHull) {
		takeDamage(bulletHull);
	}

	/**
	 * A broken item works again once it has any health back.
	 */
	@Override
	public final void heal(final int amount) {
		health += amount;
		if (health > maxHealth) {
			health = maxHealth;
		}
		// Any positive health re-enables the item, even one point.
		if (health > 0) {
			disabled = false;
		}
	}

	@Override
	public final boolean isDisabled() {
		return disabled;
	}

	public final void setEnabled(final boolean enabled) {
		this.disabled = !enabled;
	}

	/**
	 * Items that are not targetable (shields, motors) take no damage from hits.
	 */
	@Override
	public final void setTargetable(final boolean targetable) {
		this.targetable = targetable;
	}

	@Override
	public final void renderEnergyBar(final ShapeRenderer shapeRenderer) {
		// The bar shows only on a damaged item. Example: 50 of 100 health fills 10 of the 20
		// pixels.
		if (health < maxHealth) {
			final float w = 20f;
			shapeRenderer.fillRect(targetVector.x - w / 2, targetVector.y + 12, w * health / maxHealth, 3, Color.GREEN);
		}
	}

	// ---- energy ----

	/**
	 * Draws energy from the ship's energy core without checking whether it holds enough; an item
	 * on a ship without a core always gets it.
	 */
	protected boolean consumeEnergy(final float energy) {
		final EnergyCore core = findCore();
		// With no core the draw always succeeds, and the amount is not compared with what the core
		// holds.
		return core == null || core.consumeEnergy(energy);
	}

	/**
	 * Draws the given energy from the ship's energy core if the core holds that much.
	 * @return false if the core holds less, in which case nothing is drawn
	 */
	public final boolean hasEnergy(final float energy) {
		final EnergyCore core = findCore();
		if (core == null) {
			return true;
		}
		// Checked before drawing so a core that holds too little is left untouched.
		if (core.energyUse < energy) {
			return false;
		}
		return core.consumeEnergy(energy);
	}

	protected final EnergyCore findCore() {
		if (shipPart == null) {
			return null;
		}
		// The scan runs on every call, and only the first EnergyCore among the ship's items is
		// used.
		final Array<Targetable> items = shipPart.getShip().getItems();
		for (int i = 0; i < items.size; i++) {
			if (items.get(i) instanceof EnergyCore) {
				return (EnergyCore) items.get(i);
			}
		}
		return null;
	}

	// ---- attributes ----

	/**
	 * @return the current (upgraded) value of the attribute, 0 if the item does not have it
	 */
	public float getAttribute(final JumpItemData$ItemAttribute type) {
		final AttributeValue value = findAttribute(type);
		// An attribute the item lacks reads as 0, not null.
		return value == null ? 0f : value.getValue();
	}

	/**
	 * Sets the base value of the attribute, adding the attribute if the item does not have it.
	 */
	public final void setAttribute(final JumpItemData$ItemAttribute type, final float value) {
		final AttributeValue attr = findAttribute(type);
		if (attr == null) {
			// A new attribute starts with its current value equal to the base value.
			attributes.add(new AttributeValue(type, value));
		} else {
			attr.setBaseValue(value);
		}
	}

	public final AttributeValue findAttribute(final JumpItemData$ItemAttribute type) {
		for (int i = 0; i < attributes.size; i++) {
			if (attributes.get(i).getAttribute() == type) {
				return attributes.get(i);
			}
		}
		return null;
	}

	public final void addAttribute(final AttributeValue value) {
		attributes.add(value);
	}

	public final Array<AttributeValue> getAttributes() {
		return attributes;
	}

	// ---- upgrades and level ----

	/**
	 * The item keeps its own copies, so levels bought for it do not change the item data or other
	 * items built from it.
	 */
	public final void setUpgrades(final Array<Upgrades$Upgrade> upgrades) {
		// Passing null throws here.
		this.upgrades = new Array<Upgrades$Upgrade>(upgrades.size);
		for (final Upgrades$Upgrade upgrade : upgrades) {
			this.upgrades.add(upgrade.copy());
		}
	}

	public final Array<Upgrades$Upgrade> getUpgrades() {
		return upgrades;
	}

	@Override
	public final int getLevel() {
		return level;
	}

	public final void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * Sets the cost of the first upgrade and the factor each further upgrade multiplies it by.
	 */
	public final void setUpgrade(final int cost, final int factor) {
		this.upgradeCost = cost;
		this.upgradeFactor = factor;
	}

	/**
	 * Cost of the next upgrade: the base cost multiplied by the factor once per level gained.
	 */
	@Override
	public final int getUpgradeCost() {
		// Example: cost 100, factor 2, level 3 gives 800. Products beyond int range wrap around.
		int cost = upgradeCost;
		for (int i = 0; i < level; i++) {
			cost *= upgradeFactor;
		}
		return cost;
	}

	/**
	 * What the upgrades bought so far have cost together.
	 */
	@Override
	public final int getUpgradeValue() {
		// Sums the costs at levels 0 to level-1. Example: cost 100, factor 2, level 3 gives 100 +
		// 200 + 400 = 700.
		int total = 0;
		int cost = upgradeCost;
		for (int i = 0; i < level; i++) {
			total += cost;
			cost *= upgradeFactor;
		}
		return total;
	}

	// ---- identity and shop data ----

	public final void setId(final String id) {
		this.itemId = id;
	}

	@Override
	public final String getItemId() {
		return itemId;
	}

	@Override
	public final void setName(final String name) {
		this.name = name;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setItemIdentifier(final String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public final String getItemIdentifier() {
		return itemIdentifier;
	}

	public final void setSide(final SceneNode side) {
		this.side = side;
	}

	public final SceneNode getSide() {
		return side;
	}

	public final void setBuyCost(final int buyCost) {
		this.buyCost = buyCost;
	}

	@Override
	public final int getValue() {
		return buyCost;
	}

	@Override
	public final boolean isMissionItem() {
		return missionItem;
	}

	@Override
	public final void setMissionItem(final boolean missionItem) {
		this.missionItem = missionItem;
	}

	public final void setEquipable(final boolean equipable) {
		this.equipable = equipable;
	}

	public final boolean isEquipable() {
		return equipable;
	}

	public final void setIcon(final FrameAnimation icon) {
		this.icon = icon;
	}

	public final FrameAnimation getIcon() {
		return icon;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	@Override
	public final boolean isSelectedFlag() {
		return selected;
	}

	@Override
	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Only targetable items show up as targets.
	 */
	@Override
	public final boolean isVisible() {
		return targetable;
	}

	@Override
	public int getCapacity() {
		return 0;
	}

	// ---- saving ----

	/**
	 * Builds an item from what save wrote: the item of the saved data id, with the saved health,
	 * level and upgrade levels applied.
	 * @return null if the id names no item
	 */
	public static BaseItem loadItem(final XmlNode node) {
		final JumpItemData$ItemData data = JumpDataParser.getItem(node.getAttribute("id"));
		if (data == null) {
			return null;
		}
		// The saved values are applied on top of the item's defaults, and refresh then applies the
		// upgrade levels that load set.
		final BaseItem item = ShipInventory.buildItem(data, data.getSide());
		item.load(node);
		item.refresh();
		return item;
	}

	/**
	 * Saving the ship that carries it: a generated (custom) item's data is then written with the
	 * star map; other ids are ignored there.
	 */
	public final void markSaved() {
		GameState.instance.starMap.registerCustomItem(itemId);
	}

	/**
	 * Writes the data id, a mission item's identifier, the health and the level of each upgrade.
	 */
	@Override
	public void save(final XmlNode node) {
		node.setAttribute("id", itemId);
		if (itemIdentifier != null) {
			node.setAttribute("ident", itemIdentifier);
		}
		// Health is written as a whole number, so a fraction is lost on saving.
		node.setAttribute("hp", (int) health);
		node.setAttribute("lvl", level);
		if (upgrades != null) {
			for (int i = 0; i < upgrades.size; i++) {
				// Levels are stored by index as u0, u1 and so on. Loading needs the same upgrades
				// in the same order.
				node.setAttribute("u" + i, upgrades.get(i).getLevel());
			}
		}
	}

	/**
	 * Reads back what save wrote; upgrades whose level is missing keep theirs. Call refresh
	 * afterwards to apply the levels.
	 */
	@Override
	public void load(final XmlNode node) {
		final String id = node.getAttribute("id");
		if (id != null) {
			itemId = id;
		}
		if (node.getAttribute("ident") != null) {
			itemIdentifier = node.getAttribute("ident");
		}
		// A missing hp attribute means full health. Disabled is derived from health, so an item
		// saved broken loads broken.
		health = node.getInt("hp", maxHealth);
		disabled = health <= 0;
		// A missing lvl attribute keeps the current level.
		level = node.getInt("lvl", level);
		if (upgrades != null) {
			for (int i = 0; i < upgrades.size; i++) {
				upgrades.get(i).setLevel(node.getInt("u" + i, upgrades.get(i).getLevel()));
			}
		}
	}
}
