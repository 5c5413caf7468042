/*
 * Stands in for one of the screen's slot buttons, picked by slot type and index from its
 * UpgradeScreenButton. Position, hit test, bounds, clicks, drawing and updates are forwarded to
 * the button that UpgradeScreen.getButtonForSlot returns. That button is looked up again whenever
 * the static UpgradeScreen.selectionCount differs from the count seen at the last lookup. With no
 * target, it reports position 0, no hit and an empty rectangle, and draws nothing.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.space.entities.ShipSlot;

final class SlotButton extends Widget implements ClickListener {
	final UpgradeScreen screen;
	private ShipSlot.Type slotType;
	private int slotIndex;
	private Widget target;
	private int targetVersion;
	private Rectangle emptyBounds;

	public SlotButton(UpgradeScreen screen
			, UpgradeScreen.UpgradeScreenButton buttonType) {
		super(0.0F, 0.0F, "soundButton");
		this.screen = screen;
		// Any value other than the four slot buttons leaves slotType null and the index 0.
		switch (buttonType) {
			case SmallSlot1:
				this.slotType = ShipSlot.Type.Small;
				this.slotIndex = 0;
				break;
			case SmallSlot2:
				this.slotType = ShipSlot.Type.Small;
				this.slotIndex = 1;
				break;
			case BigSlot1:
				this.slotType = ShipSlot.Type.Big;
				this.slotIndex = 0;
				break;
			case BigSlot2:
				this.slotType = ShipSlot.Type.Big;
				this.slotIndex = 1;
				break;
		}

		// Registers itself as its own listener, so clicks reach clicked() and are passed on to the
		// target's listener.
		this.setClickListener(this);
		// The target is still null here, so the first access looks it up regardless of this count.
		this.targetVersion = UpgradeScreen.selectionCount;
	}

	// ==== Widget BUTTON DELEGATE METHODS ====

	@Override
	public final float getX() {
		Widget btn = this.resolveTarget();
		return btn != null ? btn.getX() : 0.0F;
	}

	@Override
	public final float getY() {
		Widget btn = this.resolveTarget();
		return btn != null ? btn.getY() : 0.0F;
	}

	@Override
	public final boolean hitTest2(float worldX, float worldY) {
		Widget btn = this.resolveTarget();
		return btn != null ? btn.hitTest2(worldX, worldY) : false;
	}

	@Override
	public final Shape getBounds() {
		Widget btn = this.resolveTarget();
		if (btn != null) return btn.getBounds();
		// Return empty bounds if no target resolved
		if (this.emptyBounds == null) this.emptyBounds = new Rectangle(0, 0, 0, 0);
		return this.emptyBounds;
	}

	// ==== LAZY TARGET RESOLUTION ====

	private Widget resolveTarget() {
		// Resolves on the first call and after any change of selectionCount. For example, if the
		// count moves from 3 to 4, the next access fetches the button again.
		if (this.target == null || this.targetVersion != UpgradeScreen.selectionCount) {
			this.target = this.screen.getButtonForSlot(this.slotType, this.slotIndex);
			this.targetVersion = UpgradeScreen.selectionCount;
		}
		return this.target;
	}

	@Override
	public final void clicked() {
		Widget btn = this.resolveTarget();
		ClickListener listener = btn.getClickListener();
		if (listener != null) listener.clicked();
	}

	@Override
	public final void drawWithOffset(float offsetX, float offsetY, SpriteBatch batch) {
		Widget btn = this.resolveTarget();
		if (btn != null) {
			btn.drawWithOffset(offsetX, offsetY, batch);
		}
	}

	@Override
	public final void update(float dt) {
		Widget btn = this.resolveTarget();
		if (btn != null) {
			btn.update(dt);
		}
	}
}
