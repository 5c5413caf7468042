/*
 * Runs the trade confirmation step of the upgrade screen. open() sets up subtitles, yes/no buttons
 * and new shop and player grids, and removes the exit button. onItemClicked then keeps at most one
 * shop slot and one player slot selected. updateButtons turns that selection into a scrap/points
 * preview in the cost popup and enables yes only when affordable. confirmSelection replays the
 * choice as a drop through UpgradeScreen.onTouchUp, and draw renders grids, popup, selected icons
 * and titles at positions that differ in editor mode.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Updatable;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipSlot;

final class PurchaseDialog implements Drawable, Updatable {
	final UpgradeScreen screen;

	/**
	 * Set true by open(); cleared by the cancel listener and only briefly around a direct
	 * purchase.
	 */
	boolean confirming;
	/**
	 * Cost popup that shows the scrap and point change of the current selection; it is set to 0/0
	 * whenever nothing is selected.
	 */
	private UpgradeCostPopup cursor;
	InventoryPanel shopGrid;
	UpgradeInventoryPanel playerGrid;
	InventorySlot shopItem;
	InventorySlot playerItem;

	Widget yesButton;
	Widget noButton;
	private String subtitleLeft;
	private String subtitleRight;
	private float leftOffset;
	private float rightOffset;
	private String titleLeft;
	private String titleRight;
	private float subOffsetX1;
	private float subOffsetX2;

	/**
	 * Widgets and rows that callers park here while the dialog is open. open() creates these
	 * arrays, and cancel gives their contents back to the screen.
	 */
	Array<Widget> shopWidgets;
	Array<UpgradeHudElement> shopRows;

	public PurchaseDialog(UpgradeScreen screen) {
		this.screen = screen;
		this.cursor = new UpgradeCostPopup(0, 0);
		this.cursor.setPosition(795.0F + screen.xOffset, 430.0F + screen.yOffset);
		this.noButton = new Widget(0.0F, 0.0F, "noButton");
		this.noButton.setClickListener(new NoClickListener2(this, screen));
		this.yesButton = new Widget(0.0F, 0.0F, "yesButton");
		this.yesButton.setClickListener(new YesClickListener2(this, screen));

		// Editor mode swaps both buttons for labeled TextLabels but keeps the listeners already
		// attached, so cancel and confirm behave the same.
		if (JumpGame.editorMode) {
			TextLabel cancel = new TextLabel(0, 0, "CancelButtonPC");
			cancel.setText("close");
			cancel.setIcon(Game.audio.getAnimation("closeIconPC", false));
			cancel.setClickListener(this.noButton.getClickListener());
			this.noButton = cancel;
			TextLabel accept = new TextLabel(0, 0, "OkButtonPC");
			accept.setText("ok");
			accept.setIcon(Game.audio.getAnimation("okIconPC", false));
			accept.setClickListener(this.yesButton.getClickListener());
			this.yesButton = accept;
		}
	}

	// ==== CONFIRM ====

	protected final void confirmSelection() {
		// With both sides selected, the shop item is dropped at the player item's slot position,
		// as if dragged there.
		if (this.shopItem != null && this.playerItem != null) {
			this.screen.draggedItem = this.shopItem;
			this.screen.onTouchUp(this.playerItem.getX(), this.playerItem.getY(), 1, 1);
		} else {
			if (this.shopItem != null) {
				// With only a shop item, it is dropped on the first Big player slot that
				// getItemsOfType returns. If none is returned, nothing changes apart from the
				// reset below.
				Array<InventorySlot> availSlots = this.screen.getItemsOfType(UpgradeScreen.InvType.Player
						, ShipSlot.Type.Big, true);
				if (availSlots.size > 0) {
					InventorySlot target = availSlots.first();
					this.screen.draggedItem = this.shopItem;
					this.screen.onTouchUp(target.getX(), target.getY(), 1, 1);
				}
			} else if (this.playerItem != null) {
				// With only a player item, it is dropped on the first Big shop slot. If the list
				// is empty, it goes straight to executePurchase, with confirming cleared during
				// that call and set again after.
				Array<InventorySlot> availSlots = this.screen.getItemsOfType(UpgradeScreen.InvType.Shop
						, ShipSlot.Type.Big, true);
				if (availSlots.size > 0) {
					InventorySlot target = availSlots.first();
					this.screen.draggedItem = this.playerItem;
					this.screen.onTouchUp(target.getX(), target.getY(), 1, 1);
				} else {
					// No free shop slot: complete the trade directly
					this.confirming = false;
					this.screen.executePurchase(this.playerItem);
					this.confirming = true;
				}
			}
		}

		// After any outcome both selections are cleared, and yes is disabled and dimmed to 30%
		// alpha in its first-frame color.
		this.shopItem = null;
		this.playerItem = null;
		this.cursor.setValues(0, 0);
		this.yesButton.setClickBlocked(true);
		this.yesButton.setLooping(false);
		Bone.decodeColorInto(this.yesButton.getFirstFrameOffset(), Bone.TMP_COLOR);
		this.yesButton.setTint(Bone.TMP_COLOR.r, Bone.TMP_COLOR.g, Bone.TMP_COLOR.b, 0.3F);
	}

	public final void setTitles(String left, String right) {
		this.titleLeft = left;
		this.titleRight = right;
		// Both half widths are stored; draw uses the right one to right-align the right title.
		TextBounds boundsLeft = TextBounds.measure(this.screen.font, this.titleLeft);
		this.subOffsetX1 = boundsLeft.width / 2.0F;
		this.subOffsetX2 = TextBounds.measure(this.screen.font, this.titleRight).width / 2.0F;
	}

	@Override
	public final void update(float deltaSeconds) {
	}

	// ==== DRAW ====

	@Override
	public final void draw(SpriteBatch spriteBatch) {
		// Grids are drawn first, then the popup and the selected icons on top of them.
		this.screen.playerInventory.draw(spriteBatch);
		this.screen.shopInventory.draw(spriteBatch);
		this.screen.font.setColor(Color.WHITE);
		this.cursor.draw(spriteBatch);

		if (JumpGame.editorMode) {
			this.cursor.setPosition(635.0F + screen.xOffset, 500.0F + screen.yOffset);
			float yLabels = 570.0F + screen.yOffset;
			// Selected items are redrawn at 0.8 scale above the popup, player on the left and shop
			// on the right, and are re-enabled on every frame they are shown.
			if (this.playerItem != null) {
				float x = this.screen.xOffset + 580.0F;
				playerItem.levelAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				playerItem.itemAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				if (playerItem.countText != null) {
					playerItem.font.draw(spriteBatch, playerItem.countText,
							x + playerItem.textOffsetX,
							yLabels + playerItem.textOffsetY);
				}
				this.playerItem.setEnabled(true);
			}

			if (this.shopItem != null) {
				float x = this.screen.xOffset + 690.0F;
				shopItem.levelAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				shopItem.itemAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				if (shopItem.countText != null) {
					shopItem.font.draw(spriteBatch, shopItem.countText,
							x + shopItem.textOffsetX,
							yLabels + shopItem.textOffsetY);
				}
				this.shopItem.setEnabled(true);
			}
		} else {
			this.cursor.setPosition(638.0F + screen.xOffset, 459.0F + screen.yOffset);
			float yLabels = 550.0F + screen.yOffset;
			if (this.playerItem != null) {
				float x = this.screen.xOffset + 600.0F;
				playerItem.levelAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				playerItem.itemAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				if (playerItem.countText != null) {
					playerItem.font.draw(spriteBatch, playerItem.countText,
							x + playerItem.textOffsetX,
							yLabels + playerItem.textOffsetY - 4.0F);
				}
				this.playerItem.setEnabled(true);
			}

			if (this.shopItem != null) {
				float x = this.screen.xOffset + 680.0F;
				shopItem.levelAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				shopItem.itemAnimation.draw(0.0F, x, yLabels, 0.8F, 0.0F, spriteBatch);
				if (shopItem.countText != null) {
					shopItem.font.draw(spriteBatch, shopItem.countText,
							x + shopItem.textOffsetX,
							yLabels + shopItem.textOffsetY - 4.0F);
				}
				this.shopItem.setEnabled(true);
			}
		}

		if (JumpGame.editorMode) {
			this.screen.font.draw(spriteBatch, this.titleLeft, 250.0F + screen.xOffset, 590.0F + screen.yOffset);
			// The right title is right-aligned at 1015. A title 120 wide has half width 60 and
			// starts at 1015 - 120 = 895, plus xOffset.
			this.screen.font.draw(spriteBatch, this.titleRight, 1015 - subOffsetX2 * 2.0F + screen.xOffset, 590.0F + screen.yOffset);
			float subtitleY = 635.0F + screen.yOffset;
			// Subtitles are centered by subtracting half their width from 690 and 580, the x
			// positions of the shop and player icons.
			this.screen.font.draw(spriteBatch, this.subtitleRight, 690.0F + screen.xOffset - rightOffset, subtitleY);

			this.screen.font.draw(spriteBatch, this.subtitleLeft, 580.0F + screen.xOffset - leftOffset, subtitleY);
		} else {
			this.screen.font.draw(spriteBatch, this.titleLeft, 250.0F + screen.xOffset, 630.0F + screen.yOffset);
			this.screen.font.draw(spriteBatch, this.titleRight, 1030 - subOffsetX2 * 2.0F + screen.xOffset, 630.0F + screen.yOffset);
			float subtitleY = 634.0F + screen.yOffset;
			this.screen.font.draw(spriteBatch, this.subtitleRight, 695.0F + screen.xOffset - rightOffset, subtitleY);

			this.screen.font.draw(spriteBatch, this.subtitleLeft, 575.0F + screen.xOffset - leftOffset, subtitleY);
		}
		Color.abgr8888ToColor(this.screen.font.getColor(), -6.6439545E35F);
	}

	// ==== OPEN ====

	public final void open(Bone rightColumn, Bone leftColumn) {
		// Looks up both subtitle texts and stores their half widths, which draw uses for
		// centering.
		this.subtitleLeft = JumpGame.texts.numberToText(1455);
		this.subtitleRight = JumpGame.texts.numberToText(1459);
		TextBounds leftBounds = TextBounds.measure(this.screen.font, this.subtitleLeft);
		this.leftOffset = leftBounds.width / 2.0F;
		TextBounds rightBounds = TextBounds.measure(this.screen.font, this.subtitleRight);
		this.rightOffset = rightBounds.width / 2.0F;

		// Starts with no selection and yes disabled, so nothing can be confirmed until
		// updateButtons finds an affordable choice.
		this.cursor.setValues(0, 0);
		this.confirming = true;
		this.shopItem = null;
		this.playerItem = null;
		this.screen.addActorToStack(this.noButton);
		this.screen.addActorToStack(this.yesButton);
		if (JumpGame.editorMode) {
			this.noButton.setPosition2(this.screen.xOffset + 635.0F, this.screen.slotBaseY - 150);
			this.yesButton.setPosition2(this.screen.xOffset + 635.0F, this.screen.slotBaseY - 58);
		} else {
			this.noButton.setPosition2(this.screen.xOffset + 840.0F, this.screen.exitButton.getY() + 7.0F);
			this.yesButton.setPosition2(this.screen.xOffset + 640.0F, this.screen.exitButton.getY() + 7.0F);
		}

		// New grids built from the two column bones are kept here; the cancel listener later makes
		// them the screen's inventories.
		this.shopGrid = new InventoryPanel(this.screen, rightColumn);
		this.playerGrid = new UpgradeInventoryPanel(this.screen, leftColumn);
		this.screen.removeActorFromStack(this.screen.exitButton);
		this.shopWidgets = new Array<Widget>();
		this.shopRows = new Array<UpgradeHudElement>();
		this.yesButton.setClickBlocked(true);
		this.yesButton.setLooping(false);
		Bone.decodeColorInto(this.yesButton.getFirstFrameOffset(), Bone.TMP_COLOR);
		this.yesButton.setTint(Bone.TMP_COLOR.r, Bone.TMP_COLOR.g, Bone.TMP_COLOR.b, 0.3F);
	}

	// ==== ACCESSORS ====

	public final boolean isConfirming() {
		return this.confirming;
	}

	public final void addWidget(Widget row) {
		this.shopWidgets.add(row);
	}

	public final void addRow(UpgradeHudElement row) {
		this.shopRows.add(row);
	}

	// ==== ITEM CLICK HANDLING ====

	public final void onItemClicked(UpgradeHudElement element) {
		// Clicking the already-selected slot of a side deselects it, hides it and resets the
		// screen. Clicking another slot on that side disables the old selection and selects the
		// new slot.
		if (element instanceof InventorySlot) {
			InventorySlot slot = (InventorySlot) element;
			if (slot.invType == UpgradeScreen.InvType.Shop) {
				if (slot == this.shopItem) {
					slot.setEnabled(false);
					slot.setVisible(false);
					this.screen.resetUpgradeScreen();
					this.shopItem = null;
				} else {
					if (this.shopItem != null) {
						this.shopItem.setEnabled(false);
					}
					this.shopItem = slot;
				}
			} else if (slot.invType == UpgradeScreen.InvType.Player) {
				if (slot == this.playerItem) {
					slot.setEnabled(false);
					slot.setVisible(false);
					this.screen.resetUpgradeScreen();
					this.playerItem = null;
				} else {
					if (this.playerItem != null) {
						this.playerItem.setEnabled(false);
					}
					this.playerItem = slot;
				}
			}
		}

		// Runs after every click, including clicks on elements that are not slots, so the preview
		// and button follow each selection change.
		this.updateButtons();
	}

	public final void updateButtons() {
		if (this.shopItem != null) {
			// The selected shop item lays out the popup against the player item, which may be
			// null. With only a player item, it does the same with a null partner.
			this.shopItem.layoutAgainst(this.cursor, this.playerItem);
		} else if (this.playerItem != null) {
			this.playerItem.layoutAgainst(this.cursor, this.shopItem);
		} else {
			this.cursor.setValues(0, 0);
		}

		ShipInventory inv = GameState.getActiveShip().getInventory();
		boolean canAfford = false;
		if (this.shopItem != null || this.playerItem != null) {
			int scrapCost = this.cursor.getScrap();
			int pointCost = this.cursor.getPoints();
			// Affordable when the scrap change is nonnegative or a loss no larger than the
			// inventory's getShieldCount, and the point change is not a loss beyond
			// getUpgradeCount. Example: scrap -5 with a count of 8 passes, while points -3 with a
			// count of 2 fails.
			canAfford = scrapCost >= 0 || scrapCost >= -inv.getShieldCount();
			if (pointCost < 0 && pointCost < -inv.getUpgradeCount()) {
				canAfford = false;
			}
		}

		// When affordable, yes animates, loses its tint and accepts clicks; otherwise it is
		// blocked and dimmed as in open().
		if (canAfford) {
			this.yesButton.setLooping(true);
			this.yesButton.setTinted(false);
			this.yesButton.setClickBlocked(false);
		} else {
			this.yesButton.setClickBlocked(true);
			this.yesButton.setLooping(false);
			Bone.decodeColorInto(this.yesButton.getFirstFrameOffset(), Bone.TMP_COLOR);
			this.yesButton.setTint(Bone.TMP_COLOR.r, Bone.TMP_COLOR.g, Bone.TMP_COLOR.b, 0.3F);
		}

	}
}
