package fi.braretec.space.items;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Common contract for anything on a ship that can be selected, targeted, damaged, healed and
 * drawn.
 */
public interface Targetable extends DataSerializer {
	public abstract void renderEnergyBar(ShapeRenderer shapeRenderer);

	/**
	 * Heal amount is a whole number.
	 */
	public abstract void heal(int i);

	public abstract boolean isSelectedFlag();

	public abstract Vector2 getTargetVector();

	public abstract int getHealth();

	/**
	 * Damage is taken as a float but read back through getHealth and getMaxHealth as int.
	 */
	public abstract void takeDamage(float f);

	public abstract void setAlpha(float alpha);

	public abstract boolean isDisabled();

	public abstract TargetStrategy getTargetStrategy();

	public abstract boolean isVisible();

	public abstract int getUpgradeCost();

	public abstract int getUpgradeValue();

	public abstract boolean canTarget(TargetStrategy$AttackPriority priority);

	public abstract void renderUnder(Renderer renderer);

	public abstract void renderOver(Renderer renderer);

	public abstract void setRotation(float rotation);

	public abstract void setName(String name);

	public abstract String getName();

	public abstract void update(float delta);

	public abstract int getMaxHealth();

	public abstract void setSelected(boolean b);

	public abstract Shape getShape();

	/**
	 * Called with the impact point and the hull damage of the bullet.
	 */
	public abstract void onHit(float px, float py, float bulletHull);

	public abstract int getCapacity();

	public abstract int getLevel();

	public abstract String getItemId();

	public abstract boolean isTurret();

	/**
	 * What the item costs to buy; it sells for half.
	 */
	public abstract int getValue();

	/**
	 * Mission items cannot be sold or scrapped.
	 */
	public abstract boolean isMissionItem();

	public abstract void setMissionItem(boolean missionItem);

	/**
	 * Items that are not targetable take no damage from hits.
	 */
	public abstract void setTargetable(boolean targetable);

	public abstract void setItemIdentifier(String itemIdentifier);

	/** The mission item's number (a mission's item id), null on other items. */
	public abstract String getItemIdentifier();

	public abstract float getRotation();

	/**
	 * Places the item at offset x, y from its ship's centre with rest heading rot.
	 */
	public abstract void setPlacement(float x, float y, float rot);
}
