/*
 * Holds a title wrapped to 900 units and a subtitle drawn 50 units to its left. It also holds the
 * height the pair needs, computed once from the title.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.TextBounds;

final class TwoLineText {
	private String title;
	private String subtitle;
	final HudMenu menu;
	float height;

	public TwoLineText(HudMenu hudMenu, String in, String out, BitmapFont font) {
		this.menu = hudMenu;
		this.title = in;
		this.subtitle = out;
		this.height = TextBounds.measureWrapped(font, in, 900.0f).height;
		// Never less than one line, even for an empty title.
		this.height = Math.max(this.height, font.getLineHeight());
		// The extra 10 applies only when the title is more than 5 taller than one line. With line
		// height 30 and two wrapped lines of 60, 55 > 30, so the height becomes 70.
		if (this.height - 5.0f > font.getLineHeight()) {
			this.height += 10.0f;
		}
	}
	
	public final void draw(SpriteBatch batch, BitmapFont font,
			float baseX, float baseY) {
		font.draw(batch, this.subtitle, baseX - 50.0f, baseY);
		// The height is right only if this font matches the one given to the constructor.
		font.draw(batch, this.title, baseX, baseY, 900.0f,
				8, true);
	}
}
