/*
 * Adapts a ship's fitted slot to the upgrade HUD element contract by pairing a looping, flipped
 * sprite widget with an InventorySlot view of the same size. Almost every position, visibility,
 * focus, selection and hit-test call goes straight to that InventorySlot, while the widget itself
 * only animates and draws the sprite. The ShipSlot model and the view are kept in step through
 * attachItem. Clicking opens an UpgradeListPanel as the screen's build screen and fires the star
 * map's build-open trigger for the screen's ship.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Tutorial;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Maps;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SlotPlacement;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Targetable;
import fi.braretec.jump.data.Maps$TriggerType;

final class ShipSlotWidget extends Widget implements ClickListener, UpgradeHudElement {
	/**
	 * When true, update plays the animation forward and then holds it, rather than leaving timing
	 * to the base widget alone.
	 */
	private boolean highlighted;
	 final UpgradeScreen screen;
	 /**
	  * Model slot taken from the SlotPlacement; it is the source that getItem and getModule read,
	  * so the view is not consulted for the fitted item.
	  */
	 ShipSlot slot;
	 /**
	  * View sized from the sprite's first frame; it receives the delegated HUD calls and a copy of
	  * any attached item.
	  */
	 InventorySlot slotView;

	 @Override
	 public final Targetable getItem() {
		 return this.slot.getItem();

	 }
	public ShipSlotWidget( UpgradeScreen screen, int index, int xOffset, FrameAnimation sprite, SlotPlacement slotPlacement) {
		 super(index, xOffset, sprite);
		 this.screen = screen;
		 this.slot = slotPlacement.getSlot();
		 this.setClickListener(this);
		 // Tracking name is cleared and looping switched on before flipping, so the sprite keeps
		 // cycling while not highlighted.
		 this.clearTrackingName((String)null);
		 this.setLooping(true);
		 this.getAnimation().setFlipped(true);
		 this.slotView = new InventorySlot(index, xOffset, sprite.getFrameWidth(0.0F), sprite.getFrameHeight(0.0F), UpgradeScreen.InvType.Player);
	 }

	 public final void setHighlighted(boolean highlighted) {
		 this.highlighted = highlighted;
	 }

	 @Override
	 public final void setEnabled(boolean enabled) {
		 this.slotView.setEnabled(enabled);
	 }

	 @Override
	 public final void update(float delta) {
		 super.update(delta);
		 if(this.highlighted) {
			 // A missing animation gives a duration of 0, so stateTime is pinned just below 0
			 // rather than growing without bound.
			 float duration = 0.0F;
			 if(this.animation != null) {
				 duration = this.animation.getDuration();
			 }

			 // play at double speed and stop just before the last frame
			 this.stateTime = this.stateTime + delta * 2.0F;
			 if(this.stateTime > duration) {
				 // Example: with duration 0.5, stateTime 0.49 and delta 0.016, the sum is 0.522,
				 // which exceeds 0.5, so it is clamped to 0.49999.
				 this.stateTime = duration - 1.0E-5F;
			 }
		 }

	 }

	 @Override
	 public final void clicked() {
		 // The build screen is opened only while the screen's child screen is a Tutorial;
		 // otherwise a click does nothing.
		 if(this.screen.getChildScreen() instanceof Tutorial) {
				 this.openBuildScreen();
		 }

	 }

	 public final BaseItem getModule() {
		 return this.slot.getItem();
	 }

	 @Override
	 public final void deselect() {
		 this.slotView.deselect();
	 }

	 @Override
	 public final void drawWithOffset(float dt, float x, SpriteBatch batch) {
		 super.drawWithOffset(dt, x, batch);
	 }

	 @Override
	 public final void setPosition(float x, float y) {
		 this.slotView.setPosition(x, y);
	 }

	 @Override
	 public final void attachItem(Targetable item) {
		 BaseItem module;
		 // The model is set first and the view is given the same object, so getItem and the drawn
		 // slot agree; a Targetable that is not a BaseItem throws ClassCastException here.
		 this.slot.setItem(module = (BaseItem)item);
		 this.slotView.attachItem(module);
	 }

	 @Override
	 public final boolean hitTest(float x, float y) {
		 return this.slotView.hitTest(x, y);
	 }

	 @Override
	 public final void drawOverlay(SpriteBatch batch) {
		 this.slotView.drawOverlay(batch);
	 }

	 @Override
	 public final void setAlpha(float alpha) {
		 this.slotView.setAlpha(alpha);
	 }

	 @Override
	 public final void setPositionAnimated(float x, float y, boolean animated) {
		 this.slotView.setPositionAnimated(x, y, animated);
	 }

	 @Override
	 public final Vector2 getPosition() {
		 return this.slotView.getPosition();
	 }

	 @Override
	 public final void setCenter(Vector2 center) {
		 this.slotView.setCenter(center);
	 }

	 @Override
	 public final boolean isActionDone() {
		 return this.slotView.isActionDone();
	 }

	 @Override
	 public final void setVisible(boolean visible) {
		 this.slotView.setVisible(visible);
	 }

	 @Override
	 public final boolean isComplete() {
		 return this.slotView.isComplete();
	 }

	 @Override
	 public final void setFocused(boolean focused) {
		 this.slotView.setFocused(focused);
	 }

	 @Override
	 public final boolean isHeld() {
		 // Reads the view's moved flag directly rather than calling a method on it.
		 return this.slotView.moved;
	 }

	 @Override
	 public final boolean isSelectable() {
		 return this.slotView.isSelectable();
	 }

	 public final void openBuildScreen() {
		 // The screen is reset before the new list panel is stored, so a previous build screen is
		 // replaced rather than layered.
		 this.screen.resetUpgradeScreen();
		 this.screen.buildScreen = new UpgradeListPanel(this.screen, this);
		 // The trigger is fired after buildScreen is set, so handlers of OnBuildOpen can already
		 // see the open panel.
		 GameState.instance.starMap.triggerShipEvent(Maps$TriggerType.OnBuildOpen, this.screen.ship);
	 }
}
