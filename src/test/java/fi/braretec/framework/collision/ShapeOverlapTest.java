package fi.braretec.framework.collision;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/**
 * A ship's body made of circles (CompositeShape) and a round or boxed one overlap whichever of the two is asked, as a
 * ramming weapon asks its target's shape about its own.
 */
public class ShapeOverlapTest {

	@Test
	public void aRoundOrBoxedShapeAskedAboutACompositeOneAnswers() {
		CompositeShape hull = new CompositeShape(90, 60);
		hull.setPosition(new Vector2(100, 100));
		// A circle 20 units right of the hull's position overlaps it.
		assertTrue(new Circle(120, 100, 15).overlaps(hull));
		assertTrue(new Rectangle(90, 90, 10, 10).overlaps(hull));
		// At 200 units right it does not.
		assertFalse(new Circle(300, 100, 15).overlaps(hull));
	}
}
