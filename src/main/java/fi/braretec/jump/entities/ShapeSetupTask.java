/*
 * Builds a composite collision shape from three parts and sets it on a ShapedEntity. It runs as a
 * deferred task.
 */
package fi.braretec.jump.entities;

import fi.braretec.framework.collision.CompositeShape;

final class ShapeSetupTask implements Runnable {
	/**
	 * Set once in the constructor; run sets the shape on this entity.
	 */
	final ShapedEntity owner;
		
	ShapeSetupTask(ShapedEntity entity) {
		this.owner = entity;
	}

	@Override
	public final void run() {
		// A new shape is built on each run, replacing whatever shape the owner had.
		final CompositeShape shape = new CompositeShape();
		shape.addPart(10, -50, 45);
		shape.addPart(70, -30, 15);
		shape.addPart(10, 40, 45);
		this.owner.setShape(shape);
	}
}
