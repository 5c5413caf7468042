/*
 * Shows the stats of an item selected on the upgrade screen as bar rows, or only the item's name
 * when collapsed. setItem rebuilds the rows. It skips energy-cost and critical attributes, scales
 * laser damage by the weapon's cooldown, and sets each row's maximum to its base value plus what
 * the item's first five upgrades could add. draw paints all bars, then all texts, then the
 * screen's subtitle, whose centering offsets setItem writes into the shared UpgradeScreen.
 * clearItem, setVisible and toggleCollapsed only change state that draw reads.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.BaseWeapon$WeaponClass;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.ItemInfo;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.jump.data.Upgrades$UpgradeAffect;
import fi.braretec.space.items.AnimatedWeapon;
import fi.braretec.space.items.AttributeValue;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.Turret;
import fi.braretec.space.items.WeaponControl;

import java.util.Iterator;

final class ItemInfoPanel implements Drawable {
	private float panelX;
	private float panelY;
	Array<UpgradeStatRow> statRows;
	private BitmapFont font;
	private float fontScale;
	boolean collapsed;
	private boolean visible;
	private String itemName;
	final UpgradeScreen screen;
	private Color labelColor;
	private Color valueColor;
	private Color barColor;
	private float labelWidth;
	private Color bgColor;

	/**
	 * Position and colors come from the layout bone. The panel sits 10 units left of it, and the
	 * label, value and bar colors are read from its child bones "stc", "sf" and "se".
	 */
	public ItemInfoPanel(UpgradeScreen screen, Bone bone
			, BitmapFont _font, float _scale) {
		this.screen = screen;
		this.panelX = bone.getX() - 10.0F;
		this.panelY = bone.getY();
		this.statRows = new Array<UpgradeStatRow>();

		this.font = _font;
		this.fontScale = _scale;

		this.labelColor = bone.findBone("stc").getColor();
		this.valueColor = bone.findBone("sf").getColor();
		this.barColor = bone.findBone("se").getColor();
		// x at which draw centers the subtitle, shifted by the screen's horizontal offset.
		this.labelWidth = 300.0F + screen.xOffset;
		this.bgColor = Bone.decodeColor(ColorPalette.packedColor);
	}

	@Override
	public final void draw(SpriteBatch batch) {
		// Nothing is drawn until setItem finds an item or setVisible(true) is called; clearItem
		// hides the panel again.
		if (!this.visible) return;

		if (!this.collapsed) {
			// Every bar is drawn before any text, so all labels end up on top of all bars.
			Iterator iterator = this.statRows.iterator();
			while (iterator.hasNext()) {
				UpgradeStatRow row = (UpgradeStatRow) iterator.next();
				row.drawBar(batch);
			}
			iterator = this.statRows.iterator();
			while (iterator.hasNext()) {
				UpgradeStatRow row = (UpgradeStatRow) iterator.next();
				row.drawText(batch);
			}
		} else {
			// The collapsed view shows only the item name. Editor mode draws it in the background
			// palette color in a narrower, shifted box; otherwise it uses the font's current
			// color.
			if (JumpGame.editorMode) {
				this.font.setColor(bgColor);
				this.font.draw(batch, this.itemName, this.panelX - 90.0F, this.panelY + 30.0F, 500.0F, 8, true);
			} else {
				// Collapsed: draw item name only
				this.font.draw(batch, this.itemName, this.panelX - 100.0F, this.panelY + 30.0F, 530.0F, 8, true);
			}
		}

		// The subtitle is centered on labelWidth using the half width and half height that setItem
		// stored on the screen. For example, a text 200 wide starts at labelWidth - 100.
		if (this.screen.subtitleText != null) {
			this.font.setColor(this.screen.costColor);
			font.draw(batch, this.screen.subtitleText
					, this.labelWidth - this.screen.leftOffset
					, this.screen.buttonY + this.screen.rightOffset + this.fontScale);
		}
	}

	public final void setItem(BaseItem item) {
		// Starts from a hidden, expanded, empty panel, so rows of a previous item never mix with
		// the new ones.
		this.clearItem();

		if (item == null) {
			this.screen.subtitleText = null;
		} else {
			try {
				// The item name is a numeric text id. A non-numeric name or a missing text leaves
				// the name empty instead of throwing.
				this.itemName = JumpGame.texts.numberToText(Integer.parseInt(item.getName()));
				if (this.itemName == null) this.itemName = "";
			} catch (Exception e) {
				this.itemName = "";
			}

			this.screen.subtitleText = UpgradeScreen.getItemTitle(item);
			TextBounds bounds = TextBounds.measure(this.font, this.screen.subtitleText);
			this.screen.leftOffset = bounds.width / 2.0F;
			this.screen.rightOffset = bounds.height / 2.0F;
			if (item instanceof BaseItem) {
				this.visible = true;
				Array<AttributeValue> statsArray = item.getAttributes();
				// Outside editor mode, rows start 130 left of and 33 above the panel origin and
				// step down 29 per row. Editor mode steps 24 per row and starts 22 above the
				// origin for nine or more stats, otherwise 5.
				float x = this.panelX - 130.0F;
				float y = this.panelY + 33.0F;

				float rowGap;
				if (JumpGame.editorMode) {
					rowGap = 24.0F;
					// long stat lists start higher
					if (statsArray.size >= 9) {
						x = this.panelX - 110.0F;
						y = this.panelY + 22.0F;
					} else {
						x = this.panelX - 110.0F;
						y = this.panelY + 5.0F;
					}
				} else {
					rowGap = 29.0F;
				}

				// For a missile turret that has a Speed upgrade but a base Speed of 0, the mount's
				// level is written into the item as its Speed. This changes the item itself, not
				// only the display.
				if (item instanceof Turret) {
					Turret turret = (Turret) item;
					WeaponControl mount = turret.getMount();
					if (mount.getWeaponClass() == BaseWeapon$WeaponClass.Missile) {
						boolean hasSpeedUpgrade = false;

						for (Upgrades$Upgrade upgrade : turret.getUpgrades()) {
							if (upgrade.getType() == JumpItemData$ItemAttribute.Speed) {
								hasSpeedUpgrade = true;
								break;
							}
						}

						if (hasSpeedUpgrade && turret.getAttribute(JumpItemData$ItemAttribute.Speed) == 0) {
							// set base missile speed if not explicitly defined
							turret.setAttribute(JumpItemData$ItemAttribute.Speed, turret.getMount().getLevel());
						}
					}
				}

				// Cooldown stays 1 unless the item profile says laser and the turret's mount is an
				// AnimatedWeapon.
				ItemInfo itemProfile = EnemyGenerator.getItemProfile(item);
				float laserCooldown = 1.0F;
				boolean isLaser = false;
				if (itemProfile != null) {
					isLaser = itemProfile.weaponClass == BaseWeapon$WeaponClass.Laser;
					if (isLaser && item instanceof Turret) {
						Turret turret = (Turret) item;
						WeaponControl mount = turret.getMount();
						if (mount instanceof AnimatedWeapon) {
							AnimatedWeapon weapon = (AnimatedWeapon) mount;
							laserCooldown = weapon.getCooldown();
						}
					}
				}

				for (AttributeValue stat : statsArray) {
					if (stat.getAttribute() == JumpItemData$ItemAttribute.EnergyCost
							|| stat.getAttribute() == JumpItemData$ItemAttribute.Critical) {
						continue;
					}

					// For example, hull damage 10 on a laser with cooldown 0.5 is shown as 5, and
					// the row records the 0.5 multiplier.
					float value = stat.getValue();
					// Scale laser hull and shield damage by the cooldown
					if (isLaser) {
						if (stat.getAttribute() == JumpItemData$ItemAttribute.HullDamage
								|| stat.getAttribute() == JumpItemData$ItemAttribute.ShieldDamage) {
							value *= laserCooldown;
						}
					}
					UpgradeStatRow row = new UpgradeStatRow(this.screen, x, y, stat.getAttribute()
							, value, this.font, this.fontScale);
					if (isLaser) {
						if (stat.getAttribute() == JumpItemData$ItemAttribute.HullDamage
								|| stat.getAttribute() == JumpItemData$ItemAttribute.ShieldDamage) {
							row.damageScaled = true;
							row.damageMultiplier = laserCooldown;
						}
					}
					// The row height holds the base value; the pass below reads it back as the
					// starting maximum.
					row.setRowHeight(stat.getBaseValue());
					row.setDefaultColor(this.labelColor);
					row.setBarColors(this.valueColor, this.barColor);
					row.setTextColor(this.labelColor);
					this.statRows.add(row);
					y -= rowGap;
				}

				// A second pass sets each row's bar maximum. It adds value × max for each positive
				// upgrade of this attribute, and for each positive affect on it. Example: base 10
				// plus one matching upgrade of value 2 with max 3 gives 10 + 2 × 3 = 16.
				Iterator rank = this.statRows.iterator();

				while (rank.hasNext()) {
					UpgradeStatRow stat = (UpgradeStatRow) rank.next();
					float maxVal = stat.getRowHeight();
					JumpItemData$ItemAttribute statType = stat.attribute;
					int sameTypeRank = 0;
					Iterator<Upgrades$Upgrade> i = item.getUpgrades().iterator();

					// This loop runs exactly once; the break at its end exits after the maximum is
					// set.
					while (true) {
						while (i.hasNext()) {
							Upgrades$Upgrade upgrade = i.next();
							// The counter counts every upgrade, whatever its type, so no upgrade
							// after the fifth ever contributes.
							++sameTypeRank;
							if (sameTypeRank > 5) {
								break;
							}
							if (upgrade.getType() == statType && upgrade.getValue() > 0.0F) {
								maxVal += upgrade.getValue() * (float) upgrade.getMax();
							}

							for (Upgrades$UpgradeAffect affect : upgrade.getAffects()) {
								if (affect.getTypeAffected() == statType && affect.getValue() > 0.0F) {
									maxVal += affect.getValue() * (float) upgrade.getMax();
								}
							}
						}

						// CAP ACCURACY between 1 and 100
						if (statType == JumpItemData$ItemAttribute.Accuracy) {
							if (maxVal > 100.0F) {
								maxVal = 100.0F;
							}
							if (maxVal < 1.0F) {
								maxVal = 1.0F;
							}
						}

						// scale laser damage by the cooldown
						if (isLaser) {
							if (stat.attribute == JumpItemData$ItemAttribute.HullDamage
									|| stat.attribute == JumpItemData$ItemAttribute.ShieldDamage) {
								// Scaled the same way as the row's value, so the value and its
								// maximum stay comparable.
								maxVal *= laserCooldown;
							}
						}
						stat.setMaxValue(maxVal);
						break;
					}
				}
			}

			// A non-null item with no displayable stats falls back to the collapsed name view.
			if (this.statRows.size == 0) {
				this.collapsed = true;
			}
		}
	}

	public final Color getLabelColor() {
		return this.labelColor;
	}

	/**
	 * Also the first step of setItem. It leaves itemName and the screen subtitle untouched.
	 */
	public final void clearItem() {
		this.visible = false;
		this.statRows.clear();
		this.collapsed = false;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void toggleCollapsed() {
		this.collapsed = !this.collapsed;
	}
}
