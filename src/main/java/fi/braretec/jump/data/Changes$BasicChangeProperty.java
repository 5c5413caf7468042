/*
 * Holds one change to an item's data. It has a list of upgrade changes and, when an operator is
 * set, a number change (operator, value and percent flag) that reflection applies to the public
 * int or float field named by field. setNewInt or setNewFloat fills the number change, and
 * addUpgradeChange or load fills the upgrades. apply runs the upgrade changes first and the number
 * change second, and save writes the same attributes that load reads back.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.XmlNode;

import java.lang.reflect.Field;

/**
 * A change of one public field of the item data, named by the field; the field "upgrades" takes
 * upgrade changes instead of a number.
 */
public class Changes$BasicChangeProperty implements Changes.ChangeProperty {

	private String field;
	private Changes.ChangeOperator operator;
	private boolean percent;
	/**
	 * Tells which of intValue or floatValue holds the current number; the other may keep an old
	 * value.
	 */
	private boolean isFloat;
	private int intValue;
	private float floatValue;
	private final Array<Changes.UpgradeChangeProperty> upgradeChanges = new Array<Changes.UpgradeChangeProperty>();

	public Changes$BasicChangeProperty() {
	}

	public Changes$BasicChangeProperty(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	@Override
	public void setNewInt(int value, Changes.ChangeOperator operator, boolean percent) {
		this.intValue = value;
		// Each set call replaces the operator and percent flag of the one before, so only the last
		// number change is kept.
		this.operator = operator;
		this.percent = percent;
		this.isFloat = false;
	}

	@Override
	public void setNewFloat(float value, Changes.ChangeOperator operator, boolean percent) {
		this.floatValue = value;
		this.operator = operator;
		this.percent = percent;
		this.isFloat = true;
	}

	public void addUpgradeChange(Changes.UpgradeChangeProperty change) {
		upgradeChanges.add(change);
	}

	@Override
	public Array<Changes.UpgradeChangeProperty> getUpgradeChanges() {
		return upgradeChanges;
	}

	@Override
	public void apply(JumpItemData$ItemData data) {
		for (Changes.UpgradeChangeProperty change : upgradeChanges) {
			change.apply(data);
		}
		// Without an operator there is no number change (an upgrade-only change or a no-op).
		if (operator == null || field == null) {
			return;
		}
		try {
			// getField finds public fields only, inherited ones included, so a private field
			// counts as missing.
			Field f = data.getClass().getField(field);
			if (Changes.PropertyHelper.isIntField(f, data)) {
				int old = f.getInt(data);
				// A float value on an int field is truncated toward zero, so 2.7 becomes 2.
				// Example: old 200, PLUS, value 10 with percent gives 200 + 200*10/100 = 220, and
				// 210 without percent. ASSIGN ignores percent.
				int value = isFloat ? (int) floatValue : intValue;
				f.setInt(data, operator.apply(old, value, percent));
			} else if (Changes.PropertyHelper.isFloatField(f, data)) {
				float old = f.getFloat(data);
				// An int value on a float field is widened, so ASSIGN 3 sets 3.0.
				float value = isFloat ? floatValue : intValue;
				f.setFloat(data, operator.apply(old, value, percent));
			}
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// the item type has no such field: nothing to change
		}
	}

	@Override
	public void save(XmlNode node) {
		node.setAttribute("f", field);
		// Without an operator only f and the upgrade children are saved, and load reads that back
		// as a null operator.
		if (operator != null) {
			node.setAttribute("o", operator.toString());
			// Only one of fv or iv is written, because load decides isFloat by whether fv is
			// present.
			if (isFloat) {
				node.setAttribute("fv", floatValue);
			} else {
				node.setAttribute("iv", intValue);
			}
			if (percent) {
				node.setAttribute("p", 1);
			}
		}
		for (Changes.UpgradeChangeProperty change : upgradeChanges) {
			XmlNode c = node.createChild("uc");
			c.setAttribute("c", change.getChange().toString());
			change.getUpgrade().save(c.createChild("up"));
		}
	}

	@Override
	public void load(XmlNode node) {
		field = node.getAttribute("f");
		String op = node.getAttribute("o");
		operator = op == null ? null : Changes.ChangeOperator.valueOf(op);
		percent = node.getInt("p", 0) == 1;
		isFloat = node.getAttribute("fv") != null;
		floatValue = node.getFloat("fv", 0);
		intValue = node.getInt("iv", 0);
		// Cleared first, so loading into a used object does not add to its earlier upgrade
		// changes.
		upgradeChanges.clear();
		if (node.hasChildren()) {
			for (XmlNode c : node.getFirstChild()) {
				if (!c.getName().equals("uc")) {
					continue;
				}
				XmlNode u = c.getChildNamed("up");
				// A uc element without an up child is skipped rather than failing.
				if (u == null) {
					continue;
				}
				// The upgrade is rebuilt as a basic upgrade of the attribute named by t. An
				// unknown name makes valueOf throw, and load does not catch it.
				Upgrades$Upgrade upgrade = new Upgrades$BasicUpgradeDataImpl(JumpItemData$ItemAttribute.valueOf(u.getAttribute("t")));
				upgrade.load(u);
				// A missing c attribute defaults to Replace.
				upgradeChanges.add(new Changes.UpgradeChangeProperty(Changes.UpgradeChange.valueOf(c.getAttribute("c", "Replace")), upgrade));
			}
		}
	}
}
