package fi.braretec.space.items;

import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;

/**
 * The firing side of a weapon mount: what a weapon shoots (beams or projectiles), with their
 * effects and sound. The mounted BaseWeapon aims and tells it when to shoot.
 */
public interface WeaponControl {
	/** Pooled impact animations, or null. **/
	PooledList<Group> getAnimationSet();

	/** Cached hull damage per hit. **/
	int getAmmo();

	/** Cached shield damage per hit. **/
	int getReload();

	void updateWeapon(float delta);

	void renderWeapon(Renderer renderer);

	/** Clears the running effects. **/
	void reload();

	BaseWeapon$WeaponClass getWeaponClass();

	/** Reads the damage stats from the weapon again. **/
	void fire();

	/** Fires one shot. **/
	void stop();

	void setFiring(boolean firing);

	/**
	 * Takes integer cell coordinates rather than a world position.
	 */
	void setTarget(int cellX, int cellY);

	int getRange();

	int getDamage();

	/** Speed of the shots, used to lead moving targets; beams hit at once (Integer.MAX_VALUE). **/
	int getLevel();
}
