/*
 * Models a game object with health, a collision shape, and movement driven by a Positioned
 * behavior. update scales the behavior's point by delta, adds it into velocity, copies that into
 * position and moves the shape to match. A shape and a behavior must be set before update or
 * setPosition is called.
 */
package fi.braretec.framework.entity;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.position.Positioned;
import fi.braretec.framework.graphics.Renderer;

/**
 * A drawable, moving game object with a collision {@link Shape}.
 */
public abstract class Entity {

	protected Shape shape;
	protected float health;
	protected Positioned behavior;
	protected final Vector2 position = new Vector2();
	protected float elapsed = 0;

	protected boolean solid= false;

	public float rotation = 0;

	protected float scaleX = 1;

	protected float scaleY = 1;

	protected int maxHealth = 100;

	protected final Vector2 velocity = new Vector2();

	/**
	 * Health is clamped at maxHealth by heal and setHealth, but damage subtracts with no lower
	 * bound.
	 */
	public void heal(int health) {
		this.health += health;
		if (this.health > maxHealth) {
			this.health = maxHealth;
		}
	}


	protected boolean interactive = true;

	public boolean collidesWithShape(Shape other) {
		return shape.overlaps(other);
	}

	public final boolean collidesWith(Entity other) {
		// Tests the other entity's shape against this one, so both entities need a shape set.
		return other.shape.overlaps(this.shape);
	}

	public abstract void draw(Renderer renderer);

	public abstract boolean isExpired();

	protected boolean dead = false;

	// getters
	public final float getElapsed() {
		return elapsed;
	}

	// setters

	public final void setBehavior(Positioned behavior) {
		this.behavior = behavior;
		// Binds the behavior back to this entity; a null behavior throws here.
		this.behavior.setTarget(this);
	}

	public final void setDead(boolean dead) {
		this.dead = dead;
	}

	public final void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setPosition(float x, float y) {
		// velocity holds the accumulated position that update builds on, so setting it here makes
		// later movement continue from (x, y).
		this.velocity.x = x;
		this.velocity.y = y;
		this.position.x = x + 0;
		this.position.y = y + 0;
		this.shape.setPosition(position);
	}

	public final void setScale(float sx, float sy) {
		this.scaleX = sx;
		this.scaleY = sy;
	}

	public final void damage(float damage) {
		health -= damage;
	}

	public final void setElapsed(float elapsed) {
		this.elapsed = elapsed;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public final void setHealth(int health) {
		this.health = health;
		if (this.health > maxHealth) {
			this.health = maxHealth;
		}
	}

	// getters

	public final Shape getShape() {
		return shape;
	}

	public final int getHealth() {
		// Truncates toward zero, so a health of 12.7 is reported as 12.
		return (int) health;
	}

	public final Positioned getBehavior() {
		return behavior;
	}

	public final Vector2 getPosition() {
		return position;
	}

	public final float getX() {
		return position.x;
	}

	public final float getY() {
		return position.y;
	}

	public final float getRotation() {
		return rotation;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public void update(float delta) {
		elapsed += delta;
		Vector2 point = behavior.getPoint(delta);
		// Example: velocity (10, 0), point (4, 2) and delta 0.5 give velocity (12, 1), and
		// position becomes (12, 1).
		velocity.add(point.x * delta, point.y * delta);
		this.position.x = velocity.x + 0;
		this.position.y = velocity.y + 0;
		this.shape.setPosition(position);
	}

}
