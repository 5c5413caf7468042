/*
 * Collects text draw requests and renders them together on flush. Each item's order is its font's
 * index in a per-flush font list, so sorting groups draws by font in first-use order. flush draws
 * each item with an optional temporary tint, clears its references, frees all items and forgets
 * the fonts.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.PooledList;

public final class TextQueue {
	private final Array<BitmapFont> fonts;
	private final PooledList<TextItem> pool;

	public TextQueue() {
		fonts = new Array<BitmapFont>(10);
		pool = new PooledList<TextItem>(false, 100, new ItemPool(this));
	}

	public final void drawText(final String text, final float x, final float y, final BitmapFont font, final Color tint) {
		TextItem item = pool.obtain();
		item.x = x;
		item.y = y;
		item.text = text;
		item.font = font;
		item.tint = tint;
		// active is left false here, so flush draws these items without wrapping.
		item.active = false;
		if (!fonts.contains(font, true)) {
			fonts.add(font);
		}
		item.order = fonts.indexOf(font, true);
	}

	public final void flush(SpriteBatch batch) {
		pool.getItems().sort();
		for (TextItem item : pool) {
			// The colour is saved so that a tint changes only this item.
			Color oldColor = new Color(item.font.getColor());
			if (item.tint != null) {
				item.font.setColor(item.tint);
			}
			if (item.active) {
				item.font.draw(batch, item.text, item.x, item.y, item.wrapWidth, 8, true);
			} else {
				item.font.draw(batch, item.text, item.x, item.y);
			}
			if (item.tint != null) {
				item.font.setColor(oldColor);
			}
			item.font = null;
			item.tint = null;
			item.text = null;
		}
		pool.freeAll();
		fonts.clear();
	}
}
