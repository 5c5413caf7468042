package fi.braretec.space.items;

import fi.braretec.jump.data.JumpItemData$ItemAttribute;

/**
 * One stat of an item: the base value its data gives and the current value after upgrades.
 */
public final class AttributeValue {
	private final JumpItemData$ItemAttribute attribute;
	private float baseValue;
	private float value;

	public AttributeValue(final JumpItemData$ItemAttribute attribute, final float baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
		// Starts with no bonus, so value equals baseValue until addValue is called.
		this.value = baseValue;
	}

	public JumpItemData$ItemAttribute getAttribute() {
		return attribute;
	}

	public float getValue() {
		return value;
	}

	public float getBaseValue() {
		return baseValue;
	}

	/**
	 * Sets both the base and the current value.
	 */
	public void setBaseValue(final float baseValue) {
		this.baseValue = baseValue;
		this.value = baseValue;
	}

	/**
	 * Adds an upgrade bonus to the current value.
	 */
	public void addValue(final float amount) {
		// Bonuses add up. Call reset before applying the upgrades again, or their bonuses count
		// twice.
		value += amount;
	}

	/**
	 * Drops the upgrade bonuses.
	 */
	public void reset() {
		value = baseValue;
	}
}
