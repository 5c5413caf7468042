/*
 * Builds a randomized change to one named stat of an object, its size set by the chosen strength.
 * The field is found by reflection among the object's public fields, and int and float fields get
 * the same random ranges. A missing field yields null after a stack trace; a field of any other
 * type returns the property with no value set.
 */
package fi.braretec.jump.ai;

import fi.braretec.framework.Game;
import fi.braretec.jump.ai.EnemyGenerator$Strenght;
import fi.braretec.jump.data.Changes;
import fi.braretec.jump.data.Changes$BasicChangeProperty;
import fi.braretec.jump.data.Changes.ChangeOperator;
import fi.braretec.jump.data.Changes.ChangeProperty;
import fi.braretec.jump.data.Changes.PropertyHelper;

import java.lang.reflect.Field;

final class StatModifier {
	
	public String statName;
	public EnemyGenerator$Strenght strength;
	
	public StatModifier(String statName, EnemyGenerator$Strenght strength) {
		this.statName = statName;
		this.strength = strength;
	}

	public final ChangeProperty createChange(Object object, int amount) {
		ChangeProperty property;
		property = new Changes$BasicChangeProperty(statName);
		// Integer division shrinks the bonus to a third, truncated toward zero: 10 becomes 3 and
		// -5 becomes -1.
		amount /= 3;
		try {
			Field field = object.getClass().getField(statName);
			int newInt = 0;
			float newFloat = 0;
			Changes.ChangeOperator op = null;
			boolean positive = true;
			if (PropertyHelper.isIntField(field, object)) {
				switch (strength) {
				case Moderate:
					op = Changes.ChangeOperator.PLUS;
					// nextInt(20) yields 0..19, so Moderate spans -10..9 plus amount; Strong spans
					// 25..59 plus amount, e.g. 35..69 for amount 10; Weak uses 25..59 with MINUS
					// and ignores amount.
					newInt = Game.random.nextInt(20) + -10 + amount;
					break;
				case Strong:
					op = Changes.ChangeOperator.PLUS;
					newInt = 25 + Game.random.nextInt(35) + amount;
					break;
				case Weak:
					op = Changes.ChangeOperator.MINUS;
					newInt = 25 + Game.random.nextInt(35);
					break;
				// Any other strength sends a zero value with a null operator and positive false.
				default:
					op = null;
					positive = false;
				}
				property.setNewInt(newInt, op, positive);
			} else
			if (PropertyHelper.isFloatField(field, object)) {
				switch (strength) {
				case Moderate:
					newFloat += Game.random.nextInt(20) -10 + amount;
					op = ChangeOperator.PLUS;
					break;
				case Strong:
					newFloat += 25 + Game.random.nextInt(35) + amount;
					op = ChangeOperator.PLUS;
					break;
				case Weak:
					newFloat += 25 + Game.random.nextInt(35);
					op = ChangeOperator.MINUS;
					break;
				default:
					positive = false;
					op = null;
					break;
				
				}

				property.setNewFloat(newFloat, op, positive);
			}
		} catch (NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
			property = null;
		}
		return property;
	}
	
}
