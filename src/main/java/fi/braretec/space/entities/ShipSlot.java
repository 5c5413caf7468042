/*
 * Describes one mount point on a ship: its position, angle, radius and slot type, read from an XML
 * node or created from an index with defaults. It also holds the item placed in it and, for
 * decoration slots, an animation reference.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.space.items.BaseItem;
import fi.braretec.utils.XmlNode;

public final class ShipSlot {
	public enum Type {
		Small, Big, Hangar, Core, Engine, Decoration,
		InvOnly
	}

	private BaseItem item;
	private final int index;
	private Type type;
	private int angle;
	private int x;
	private int y;
	private int radius;
	private boolean flagged;
	public AnimationReference animation;

	public ShipSlot(XmlNode node) {
		index = node.getInt("i");
		x = node.getInt("x");
		y = node.getInt("y");
		angle = node.getInt("a");
		radius = node.getInt("r");
		// An unknown or missing type name makes valueOf throw; the catch leaves type null, so such
		// a slot matches no Type and is never usable.
		try {
			type = Type.valueOf(node.getAttribute("t"));
		} catch (Exception ex) {
			// unknown type
			type = null;
		}
		// The u attribute defaults to 0; only a value of 1 flags the slot.
		if (node.getInt("u", 0) == 1) {
			flagged = true;
		}

		// decoration has animation
		if (type == Type.Decoration) {
			animation = new AnimationReference();
			animation.animationId = node.getAttribute("aid");
		}
	}

	/**
	 * Index-only slots start as Small with angle 360, and with position and radius 0.
	 */
	public ShipSlot(int index) {
		this.index = index;
		type = Type.Small;
		angle = 360;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getAngle() {
		return angle;
	}

	public final int getRadius() {
		return radius;
	}

	public final Type getType() {
		return type;
	}

	@Override
	public final String toString() {
		return "slot:" + index;
	}

	public final void resetAngle(int a) {
		angle = 20;
	}

	public final void setType(Type t) {
		this.type = t;
		if (type == Type.Decoration && animation == null) {
			animation = new AnimationReference();
		}
	}

	/**
	 * The copy gets its own animation reference with the same id and leaves the item unset.
	 */
	public final ShipSlot copy() {
		ShipSlot copy = new ShipSlot(index);
		copy.x = x;
		copy.y = y;
		copy.angle = angle;
		copy.type = type;
		copy.radius = radius;
		copy.flagged = flagged;
		if (animation != null) {
			copy.animation = new AnimationReference();
			copy.animation.animationId = animation.animationId;
		}
		return copy;
	}

	public final void setItem(BaseItem item) {
		this.item = item;
	}

	public final BaseItem getItem() {
		return item;
	}

	public final boolean isUsable() {
		// Only flagged Small or Decoration slots are usable.
		if(type != Type.Small && type != Type.Decoration)
			return false;
		return flagged;
	}
}
