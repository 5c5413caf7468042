/*
 * Keeps a kill count for every enemy type and remembers the type of the most recent kill.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.library.MapParameters.Enemy;

import java.util.HashMap;
import fi.braretec.jump.library.MapParameters;

final class EnemyCounter {
	HashMap<MapParameters.Enemy, Integer> counts = new HashMap<>();
	private MapParameters.Enemy lastEnemy;

	/**
	 * The enemy must be non-null: the constructor seeds every enum value with 0, so get finds an
	 * entry for any constant, while null finds none and unboxing fails.
	 */
	public final void recordKill(final MapParameters.Enemy enemy) {
		int count = this.counts.get(enemy).intValue();
		Integer updated = Integer.valueOf(count + 1);
		this.counts.put(enemy, updated);
		this.lastEnemy = enemy;
	}

	public final MapParameters.Enemy getLastEnemy() {
		return this.lastEnemy;
	}

	public EnemyCounter() {
		MapParameters.Enemy[] enemies = MapParameters.Enemy.values();
		int length = enemies.length;

		for (int index = 0; index < length; ++index) {
			MapParameters.Enemy enemy = enemies[index];
			this.counts.put(enemy, Integer.valueOf(0));
		}

	}
}
