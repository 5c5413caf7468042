package fi.braretec.space.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.Upgrades$BasicUpgradeDataImpl;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Item model without a ship: attributes with upgrades, health, and the stack lookup by id.
 * (Move to src/test/java once space/** is in the build.)
 */
public class BaseItemTest {

	/**
	 * The least BaseItem that can be built: it draws nothing, targets nothing and counts its
	 * initialize calls.
	 */
	static final class TestItem extends BaseItem {
		int initialized;

		TestItem() {
			super(null, 10);
		}

		@Override
		public void initialize() {
			super.initialize();
			initialized++;
		}

		@Override
		public void renderUnder(Renderer renderer) {
		}

		@Override
		public void renderOver(Renderer renderer) {
		}

		@Override
		public boolean canTarget(TargetStrategy$AttackPriority priority) {
			return false;
		}
	}

	@Test
	public void upgradedAttributeGivesBasePlusLevelTimesBonus() {
		TestItem item = new TestItem();
		item.setAttribute(JumpItemData$ItemAttribute.HullDamage, 10);
		Upgrades$BasicUpgradeDataImpl upgrade = new Upgrades$BasicUpgradeDataImpl(JumpItemData$ItemAttribute.HullDamage);
		upgrade.gives = 2.5f;
		upgrade.max = 5;
		upgrade.currentLevel = 3;
		Array<Upgrades$Upgrade> upgrades = new Array<Upgrades$Upgrade>();
		upgrades.add(upgrade);
		item.setUpgrades(upgrades);
		item.refresh();
		// 10 + 3 × 2.5 = 17.5; max 5 does not cap level 3.
		assertEquals(17.5f, item.getAttribute(JumpItemData$ItemAttribute.HullDamage), 0.0001f);
		// The bonus is kept apart from the base value.
		assertEquals(10f, item.findAttribute(JumpItemData$ItemAttribute.HullDamage).getBaseValue(), 0.0001f);
		// Only one initialize has run by this point.
		assertEquals(1, item.initialized);
		// refreshing again does not stack the bonus twice
		item.refresh();
		assertEquals(17.5f, item.getAttribute(JumpItemData$ItemAttribute.HullDamage), 0.0001f);
		// the item keeps its own copy of the upgrade
		item.getUpgrades().first().setLevel(1);
		item.refresh();
		// 10 + 1 × 2.5 = 12.5.
		assertEquals(12.5f, item.getAttribute(JumpItemData$ItemAttribute.HullDamage), 0.0001f);
		// The level set on the item's upgrade left the passed one at 3, so setUpgrades copied it.
		assertEquals(3, upgrade.getLevel());
	}

	@Test
	public void upgradeAddsAMissingAttribute() {
		TestItem item = new TestItem();
		Upgrades$BasicUpgradeDataImpl upgrade = new Upgrades$BasicUpgradeDataImpl(JumpItemData$ItemAttribute.Range);
		upgrade.gives = 50;
		upgrade.currentLevel = 2;
		Array<Upgrades$Upgrade> upgrades = new Array<Upgrades$Upgrade>();
		upgrades.add(upgrade);
		item.setUpgrades(upgrades);
		item.refresh();
		// No base value: 2 × 50 = 100; an attribute never set reads 0.
		assertEquals(100f, item.getAttribute(JumpItemData$ItemAttribute.Range), 0.0001f);
		assertEquals(0f, item.getAttribute(JumpItemData$ItemAttribute.Speed), 0.0001f);
	}

	@Test
	public void itemBreaksAtZeroHealthAndWorksAgainWhenRepaired() {
		TestItem item = new TestItem();
		assertEquals(item.getMaxHealth(), item.getHealth());
		item.takeDamage(60);
		// More than 60 health at first, so one hit of 60 leaves it working.
		assertFalse(item.isDisabled());
		item.takeDamage(60);
		assertEquals(0, item.getHealth());
		assertTrue(item.isDisabled());
		item.heal(30);
		// Healing from 0 by 30 gives 30 and enables the item again.
		assertEquals(30, item.getHealth());
		assertFalse(item.isDisabled());
		item.setTargetable(false);
		// An item that is not targetable takes no damage.
		item.takeDamage(100);
		assertEquals(30, item.getHealth());
	}

	@Test
	public void upgradeCostsGrowByTheFactor() {
		TestItem item = new TestItem();
		item.setUpgrade(2, 3);
		// At level 0 the cost is the base 2 and nothing has been paid.
		assertEquals(2, item.getUpgradeCost());
		assertEquals(0, item.getUpgradeValue());
		item.setLevel(2);
		// 2 × 3² = 18.
		assertEquals(18, item.getUpgradeCost());
		// The sum of the costs paid: 2 for level 1 and 2 × 3 = 6 for level 2.
		assertEquals(2 + 6, item.getUpgradeValue());
	}
}
