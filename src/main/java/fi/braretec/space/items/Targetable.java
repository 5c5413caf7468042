package fi.braretec.space.items;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.TargetStrategy.AttackPriority;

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

	public abstract boolean isSelected();

	public abstract Vector2 getTargetVector();

	public abstract int getEnergy();

	/**
	 * Energy is drained as a float but read back through getEnergy and getMaxEnergy as int.
	 */
	public abstract void drainEnergy(float f);

	public abstract void setAlpha(float alpha);

	public abstract boolean isDisabled();

	public abstract TargetStrategy getTargetStrategy();

	public abstract boolean isVisible();

	public abstract int getUpgradeCost();

	public abstract int getUpgradedCost();

	public abstract boolean canTarget(AttackPriority priority);

	public abstract void renderUnder(Renderer renderer);

	public abstract void renderOver(Renderer renderer);

	public abstract void setRotation(float rotation);

	public abstract void setCodeName(String name);

	public abstract String getCodeName();

	public abstract void update(float delta);

	public abstract int getMaxEnergy();

	public abstract void setSelected(boolean b);

	public abstract Shape getShape();

	/**
	 * Called with the impact point and the hull damage of the bullet.
	 */
	public abstract void onHit(float px, float py, float bulletHull);

	public abstract int getCapacity();

	public abstract int getLevel();
}
