/*
 * Pooled record of one queued text draw. compareTo orders by ascending order value, which
 * TextQueue sets to the index of the item's font.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

final class TextItem implements Comparable {
	float x;
	float y;
	String text;
	BitmapFont font;
	Color tint;
	int order;
	boolean active;
	float wrapWidth;

	@Override
	public final int compareTo(final Object o) {
		TextItem t = (TextItem) o;
		if (t.order > order) {
			return -1;
		} else if (t.order < order) {
			return 1;
		} else {
			return 0;
		}
	}
}
