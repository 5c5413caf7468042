/*
 * Holds font generation options, defaulting to medium auto hinting, white text, black border and
 * shadow colors, spacing 2 and line height 1.8. Saving and loading hand the whole object to
 * XmlUtils.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.Hinting;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;
import fi.braretec.utils.XmlUtils;

public final class FontSettings implements DataSerializer {

	public float size;
	public boolean shadow;
	public int borderWidth;
	public int borderStrength;

	public Hinting hinting = Hinting.AutoMedium;
	public Color color = new Color(Color.WHITE);
	public Color borderColor = new Color(Color.BLACK);
	public Color shadowColor = new Color(Color.BLACK);
	public int spacing = 2;
	public float lineHeight = 1.8f;

	@Override
	public final void save(XmlNode root) {
		XmlUtils.toXml(this, root);
	}

	@Override
	public final void load(XmlNode root) {
		XmlUtils.fromXml(this, root);
	}
}
