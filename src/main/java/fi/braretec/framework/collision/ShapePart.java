package fi.braretec.framework.collision;

/**
 * Base offsets are fixed at creation, and the local offsets are rewritten by each rotation.
 */
final class ShapePart {

	final CompositeShape owner;

	/**
	 * relative coordinates in comparison to owner, before rotating
	 */
	final float baseX;
	final float baseY;

	/**
	 * relative coordinates in comparison to owner, after rotating
	 */
	float localX;
	float localY;

	final Circle circle;

	public ShapePart(CompositeShape compositeShape, float localX,
			float localY, float radius) {
		super();
		this.owner = compositeShape;
		this.localX = localX;
		this.localY = localY;
		this.baseX = localX;
		this.baseY = localY;
		this.circle = new Circle(localX, localY, radius);
	}
}
