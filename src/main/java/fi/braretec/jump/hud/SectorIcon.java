/*
 * A sector marker with a background animation, a type animation tinted by the icon's colour, and
 * the sector name centred under it. On its first draw it swaps in the live SectorView animation
 * from the star map when the icon has a real id and name and is not highlighted. The id also links
 * the icon to a Minimap sector for tinting, highlighting and checking reachability; an empty id
 * stands for a placeholder.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.Minimap;
import fi.braretec.space.map.MinimapSector;

public final class SectorIcon {
	public JumpSector sector;
	String name;
	@SuppressWarnings("unused")
    private boolean visible;
	private boolean highlighted;
	JumpSector.Type type;
	String id;
	FrameAnimation anim;
	FrameAnimation backAnim;
	private Color tint;
	private BitmapFont font;
	private float textOffsetY;
	private boolean initialized;
	private float halfWidth;
	float x, y;

	public SectorIcon (String id, String name, JumpSector.Type type, Color tint) {
		this.type = type;
		this.tint = tint;
		this.name = name;
		this.id = id;
		anim = SectorView.getAnim(type);
		backAnim = Game.audio.getAnimation("jumpSectorBack", true);
		font = JumpGame.texts.getDefaultFont(Font.Basic);
		textOffsetY = JumpGame.texts.getFontSize(Font.Basic).y;
		// Half the measured name width is used to centre the label. For a name 80 units wide, the
		// text starts at x - 40.
		halfWidth = TextBounds.measure(font, name).width * 0.5f;
	}

	public final void draw (SpriteBatch batch) {
		// The lookup happens once only; later changes to id, name or highlighted do not replace
		// the animation again.
		if (!initialized) {
			if (!"".equals(id)) {
				if (!"???".equals(name)) {
					if (!highlighted) {
						final JumpSector s = GameState.instance.starMap.getSector(id);
						if (s instanceof SectorView) {
							anim = ((SectorView)s).getAnim();
						}
					}
				}
			}
			initialized = true;
		}
		batch.setColor(tint);
		backAnim.draw(0, x, y, batch);
		// Clears any flip on the animation, so the icon is always drawn unflipped.
		anim.setFlipped(false);
		anim.draw(0, x, y, batch);
		// Restores a white batch colour after the tinted animations; the name is tinted through
		// the font colour instead.
		batch.setPackedColor(PartGroup.WHITE_BITS);
		font.setColor(tint);
		font.draw(batch, name, x - halfWidth, y + textOffsetY - 18);
	}

	/**
	 * Does nothing for placeholder icons (empty id), for ids missing from the minimap, or when
	 * tintParty is false.
	 */
	public final void tintSector (Minimap minimap, boolean tintParty) {
		if (!"".equals(id)) {
			final MinimapSector minimapSector = minimap.getSector(id);
			if (minimapSector != null) {
				if (tintParty) {
					minimapSector.setColor(tint);
				}
			}
		}
	}

	public final void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final String getId () {
		return id;
	}

	public final void highlight (Minimap minimap) {
		final MinimapSector minimapSector = minimap.getSector(id);
		if (minimapSector != null) {
			minimapSector.setHighlighted(true);
		}
	}

	/**
	 * A sector counts as reachable only if its minimap sector exists and is highlighted; an id
	 * with no minimap sector gives false.
	 */
	public final boolean isAccessible (Minimap minimap) {
		boolean reachable = false;
		final MinimapSector minimapSector = minimap.getSector(id);
		if (minimapSector != null) {
			reachable = minimapSector.isHighlighted();
		}
		return reachable;
	}

	public final void setHighlighted (boolean visible) {
		highlighted = visible;
	}

	public final boolean isHighlighted () {
		return highlighted;
	}

	public final String getName () {
		return name;
	}

	public final void setName (String name) {
		this.name = name;
		// Re-measures on each rename, so the centring in draw matches the new text.
		this.halfWidth = TextBounds.measure(font, name).width * 0.5f;
	}

	public final void setVisible (boolean visible) {
		this.visible = visible;
	}
}
