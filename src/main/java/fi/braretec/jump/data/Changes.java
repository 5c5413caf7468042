package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;

import java.lang.reflect.Field;

/**
 * Changes that derive an item version from its base item: each change sets or shifts one public
 * field of the item data, or replaces one of its upgrades.
 */
public class Changes {

	/**
	 * One change of an item version.
	 */
	public interface ChangeProperty extends DataSerializer {

		/**
		 * Changes an int field by value; percent makes PLUS and MINUS a share of the old value.
		 */
		void setNewInt(int value, ChangeOperator operator, boolean percent);

		/**
		 * Changes a float field by value; percent makes PLUS and MINUS a share of the old value.
		 */
		void setNewFloat(float value, ChangeOperator operator, boolean percent);

		Array<UpgradeChangeProperty> getUpgradeChanges();

		/**
		 * Applies the change to the item data; a field the data lacks is left alone.
		 */
		void apply(JumpItemData$ItemData data);
	}

	public enum ChangeOperator {
		ASSIGN, PLUS, MINUS;

		/**
		 * Integer percent math truncates toward zero: old 150 PLUS 10% gives 150 + 1500/100 = 165,
		 * but old 7 PLUS 10% gives 7 + 70/100 = 7. ASSIGN ignores old and percent.
		 */
		final int apply(int old, int value, boolean percent) {
			switch (this) {
			case PLUS:
				return percent ? old + old * value / 100 : old + value;
			case MINUS:
				return percent ? old - old * value / 100 : old - value;
			default:
				return value;
			}
		}

		/**
		 * Same rules without truncation: old 7 PLUS 10% gives 7.7; MINUS 10% gives 6.3.
		 */
		final float apply(float old, float value, boolean percent) {
			switch (this) {
			case PLUS:
				return percent ? old + old * value / 100f : old + value;
			case MINUS:
				return percent ? old - old * value / 100f : old - value;
			default:
				return value;
			}
		}
	}

	public enum UpgradeChange {
		/** The upgrade takes the place of the base item's upgrade of the same type, or is added. */
		Replace
	}

	/**
	 * An upgrade given to the item version.
	 */
	public static class UpgradeChangeProperty {
		private final UpgradeChange change;
		private final Upgrades$Upgrade upgrade;

		public UpgradeChangeProperty(UpgradeChange change, Upgrades$Upgrade upgrade) {
			this.change = change;
			this.upgrade = upgrade;
		}

		public Upgrades$Upgrade getUpgrade() {
			return upgrade;
		}

		public UpgradeChange getChange() {
			return change;
		}

		final void apply(JumpItemData$ItemData data) {
			Array<Upgrades$Upgrade> upgrades = data.getUpgrades();
			// The data always receives the result of copy(), never this property's upgrade object
			// itself.
			Upgrades$Upgrade copy = upgrade.copy();
			// Only the first upgrade of the same type is replaced. With no match, or with any
			// other change kind, the copy is appended.
			if (change == UpgradeChange.Replace) {
				for (int i = 0; i < upgrades.size; i++) {
					if (upgrades.get(i).getType() == upgrade.getType()) {
						upgrades.set(i, copy);
						return;
					}
				}
			}
			data.addUpgrade(copy);
		}
	}

	/**
	 * Reflection helpers for the public number fields of item data.
	 */
	public static class PropertyHelper {

		/**
		 * Only the declared type decides, so both the primitive and the boxed field match.
		 */
		public static boolean isIntField(Field field, Object object) {
			return field.getType() == int.class || field.getType() == Integer.class;
		}

		public static boolean isFloatField(Field field, Object object) {
			return field.getType() == float.class || field.getType() == Float.class;
		}
	}
}
