/*
 * Holds a ship's layer data: its animation, sprite, weapon slots and typed attachment points,
 * under a fixed owner. Parts sort by ascending priority through compareTo. copyFor builds a copy
 * for another ship: slots and attachments are copied item by item, animations are shared, and the
 * sprite is rebuilt through a temporary XML element.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.space.SceneNode;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

/** Represents a draw layer and collision point of a ship. */
public final class ShipPart extends Entity implements Comparable {
	private String name;

	private FrameAnimation animation;

	private SpriteElement sprite;
	
	private String sourceFile;

	public boolean enabled;

	/**
	 * Defaults to 5; lower values sort first.
	 */
	private int priority;
	private final SpaceShip owner;
	private volatile int collisionGroup;
	/**
	 * Taken from the owner's owner when an owner is given, otherwise left null.
	 */
	public SceneNode game;
	private BoneAnimation boneAnimation;
	private int layer;

	/**
	 * Holds at most one attachment per type, as enforced by addAttachment.
	 */
	private Array<AttachmentPoint> attachments;
	private final Array<ShipSlot> slots;
	@Override
	public final int compareTo(Object o) {
		// The cast fails for anything that is not a ShipPart. Ordering is ascending, so priority 1
		// sorts before 5, and equal priorities compare as 0.
		ShipPart part = (ShipPart) o;
		if(part.priority > priority)
			return -1;
		else if(part.priority < priority){
			return 1;
		}
		else return 0;
	}

	public ShipPart(SpaceShip owner) {
		this.owner = owner;
		this.slots = new Array<ShipSlot>();
		this.attachments = new Array<AttachmentPoint>();
		// Default 20x20 box; copyFor does not copy the shape, so a copy also starts with this box.
		shape = new Rectangle(0, 0, 20, 20);
		if (owner != null)
			game = owner.owner;
		priority = 5;
	}

	public final void setLayer(int layer) {
		this.layer = layer;
	}

	public final void addAttachment(AttachmentPoint attachment) {
		// The first attachment of a type is kept, and later ones of that type are ignored.
		for (AttachmentPoint attachment2 : attachments) {
			if (attachment2.type == attachment.type)
				return;
		}
		attachments.add(attachment);
	}

	@Override
	public final void draw(Renderer renderer) {
		renderer.drawFrame(animation, 0f, position.x, position.y);
	}

	public final void setAnimation(FrameAnimation animation) {
		this.animation = animation;
	}

	public final FrameAnimation getAnimation() {
		return animation;
	}

	public final Array<ShipSlot> getSlots() {
		return slots; 
	}

	@Override
	public final boolean isExpired() {
		// Parts never expire on their own.
		return false;
	}

	public final SpaceShip getShip() {
		return owner;
	}

	public final void setCollisionGroup(int group) {
		this.collisionGroup = group;
	}

	public final ShipPart copyFor(SpaceShip owner) {
		ShipPart part = new ShipPart(owner);
		part.collisionGroup = this.collisionGroup;
		part.game = this.game;
		part.priority = this.priority;
		part.name = this.name;
		// The animation and bone animation are shared with the original, not duplicated.
		part.animation = this.animation;
		part.boneAnimation = this.boneAnimation;
		part.layer = layer;
		part.enabled = enabled;
		part.rotation = rotation;
		if (this.sprite != null) {
			part.sprite = new SpriteElement();
			XmlNode tmp = FastXMLReader.createElement("d");
			// The sprite is saved into a temporary element and reloaded from its child, then given
			// the same animation object as the original.
			sprite.saveTo(tmp);
			part.sprite.loadFrom(tmp.getChildNamed("wa"));
			part.sprite.animation.animation = this.sprite.animation.animation;
		}
		

		// Each attachment and slot is copied through its own copy(), so changes to the copy's
		// lists do not affect this part.
		for (AttachmentPoint attachment : attachments) {
			part.attachments.add(attachment.copy());
		}

		for (ShipSlot slot : slots) {
			part.slots.add(slot.copy());
		}
		part.sourceFile = this.sourceFile;
		return part;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Returns the first attachment of the given type, or null if there is none.
	 */
	public final AttachmentPoint getAttachment(ShipPart.Attachement type) {
		for (AttachmentPoint attachment : attachments) {
			if (attachment.type == type) {
				return attachment;
			}
		}
		return null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final BoneAnimation getBoneAnimation() {
		return boneAnimation;
	}

	public final void setSprite(SpriteElement sprite) {
		this.sprite = sprite;
	}

	public final SpriteElement getSprite() {
		return sprite;
	}

	public enum Attachement {
		North, South, West, East
	}
}
