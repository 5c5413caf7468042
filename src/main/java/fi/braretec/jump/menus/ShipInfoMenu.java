/*
 * Draws a ship info popup: a large framed box, a smaller box with the ship sprite, the ship's name
 * and text, and four labelled stat bars. setShip builds the bars from the ship's hull, shield,
 * speed and thruster values, and setPosition moves the frames and re-lays the bars around one
 * origin. Both call layoutStatBars, so either order places the bars, but the editor-mode frame
 * widening in setPosition only sees bars that already exist. draw does nothing while hidden.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipView;

/**
 * Info popup for one ship: a framed box, the ship sprite with name and description, and four stat
 * bars. Stays hidden until setVisible(false): the flag it sets is the hidden flag.
 */
public final class ShipInfoMenu implements Drawable
{
	/**
	 * alpha holds the x passed to setPosition and originY the y; every box, bar, sprite and text
	 * is placed relative to them.
	 */
	private float			alpha, originY;
	private String			shipName;
	String					shipDescription;
	private ShipView		shipSprite;
	NinePatchFrame			popupBox	= Game.audio.getNinePatch("popupBox9");
	private NinePatchFrame	smallBox	= Game.audio.getNinePatch("smallBox1");
	private Array<StatBar>	statBars	= new Array<StatBar>();
	private BitmapFont		font		= JumpGame.texts.getDefaultFont(Font.Basic);
	private float			lineHeight	= JumpGame.texts.getFontSize(Font.Basic).y;
	private Color			textColor	= new Color(Color.WHITE);
	private boolean			hidden		= true;
	/**
	 * Stored as packed color bits, since draw passes it straight to setPackedColor for the
	 * background frame.
	 */
	private float			alphaValue	= PartGroup.WHITE_BITS;
	private boolean			showBackground;

	{
		showBackground = true;
	}

	public void setAlpha(float alpha2)
	{
		alphaValue = alpha2;
	}

	public void setPosition(float x, float y)
	{
		this.alpha = x;
		this.originY = y;
		// The main frame is fixed at 640x350 and the small sprite frame at 150x120, 200 left of
		// and 80 above the origin.
		popupBox.setOffsetF(x, y);
		popupBox.setFrameSize(640, 350);
		smallBox.setOffsetF(x - 200, y + 80);
		smallBox.setFrameSize(150, 120);
		layoutStatBars();
		if (JumpGame.editorMode)
		{
			float maxWidth = 0;
			for (StatBar bar : statBars)
				maxWidth = Math.max(maxWidth, bar.getLabelWidth());
			float width = popupBox.getFrameWidth();
			// Resizes to the widest label plus 400 and shifts the offset by half the change:
			// labels 300 wide give a 700 frame, dX = -60, offset x + 30.
			popupBox.setFrameSize(maxWidth + 400, 350);
			float dX = width - popupBox.getFrameWidth();
			popupBox.setOffsetF(x - dX / 2, y);
		}
	}

	private void layoutStatBars()
	{
		// Bars sit 300 left of the origin, 22 apart, going down from originY - 20: four bars at
		// -20, -42, -64 and -86.
		float y = originY - 20;
		for (StatBar bar : statBars)
		{
			bar.setPosition(alpha - 300, y);
			y -= 22;
		}
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		if (hidden)
			return;
		if (showBackground)
		{
			batch.setPackedColor(alphaValue);
			popupBox.draw(batch);
		}
		// Resets the tint so the small box, bars and text draw untinted even when the background
		// used a custom color.
		batch.setPackedColor(PartGroup.WHITE_BITS);
		smallBox.draw(batch);

		// All bars are drawn before any labels, so no later bar covers an earlier bar's text.
		for (StatBar bar : statBars)
			bar.drawBar(batch);
		for (StatBar bar : statBars)
			bar.drawText(batch);
		// Nothing about the ship is drawn until setShip has run.
		if (shipName != null)
		{
			shipSprite.animation.draw(0, alpha - 200, originY + 80, shipSprite.scale, 0, batch);
			font.draw(batch, shipName, alpha - 100, originY + lineHeight + 80);
			font.draw(batch, shipDescription, alpha - 100, originY + lineHeight + 110);
		}
	}

	public void setShip(BasicShip ship)
	{
		// Clearing first keeps repeated setShip calls from piling up bars.
		statBars.clear();
		shipName = ship.getDisplayName();
		shipDescription = ship.getDisplayName();
		shipSprite = new ShipView(ship);
		shipSprite.clampScale(100);
		// Bar maxima are 2000 for hull, 800 for shield and 30 for each motor attribute.
		StatBar bar = new StatBar(JumpGame.texts.getName("hull"), ship.getHealth(), 2000);
		bar.setBarColors(ColorPalette.friendlyColor, ColorPalette.dangerColor);
		statBars.add(bar);
		bar = new StatBar(JumpGame.texts.getName("shieldcapacity"),
				ship.getCore().getAttribute(JumpItemData$ItemAttribute.ShieldCapacity), 800);
		bar.setBarColors(ColorPalette.enemyColor, ColorPalette.panelColor);
		statBars.add(bar);
		bar = new StatBar(JumpGame.texts.getName("speed"), ship.getMotor().getAttribute(JumpItemData$ItemAttribute.Speed), 30);
		bar.setBarColors(ColorPalette.makeColor(25, 229, 78, 255), ColorPalette.makeColor(23, 57, 75, 255));
		statBars.add(bar);
		bar = new StatBar(JumpGame.texts.getName("thrusters"), ship.getMotor().getAttribute(JumpItemData$ItemAttribute.Thrusters),
				30);
		bar.setBarColors(ColorPalette.makeColor(145, 229, 25, 255), ColorPalette.makeColor(23, 75, 72, 255));
		statBars.add(bar);
		if (JumpGame.editorMode)
		{
			float maxWidth = 0;
			for (StatBar b : statBars)
				maxWidth = Math.max(maxWidth, b.getLabelWidth());
			// In the editor every bar is pushed to one x past the widest label, so the bars line
			// up.
			for (StatBar b : statBars)
				b.setOffsetX(150 + maxWidth);
		}
		layoutStatBars();
	}

	public void setVisible(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isVisible()
	{
		return hidden;
	}

	public void disableBackground(boolean b)
	{
		showBackground = false;
	}

	public float getWidth()
	{
		return popupBox.getFrameWidth();
	}

	public float getHeight()
	{
		return popupBox.getOffsetX();
	}
}
