/*
 * Shows the ship's name above a column of bar rows for hull and shield capacity on the upgrade
 * screen. The constructor picks a thin or title font and stores it in the screen's shared font
 * field, which later text measuring and drawing rely on. layout clears and rebuilds the rows, each
 * bar scaled to at least a fixed minimum. draw hides the rows while a build screen is open, and
 * refreshValues updates only the shield and energy rows from the ship's core, so the hull row
 * keeps the value from the last layout.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;

import java.util.Iterator;

final class UpgradeStatsPanel implements Drawable {
	private float rowY;
	private float anchorX;
	private float labelX;
	private float labelY;
	final UpgradeScreen screen;
	private String title;
	private Array<UpgradeAttributeRow> rows;
	private BasicShip ship;
	private float headerY;
	private Color textColor;

	 UpgradeStatsPanel(UpgradeScreen screen, BasicShip ship, byte ignored) {
		this( screen,  ship);
	}

	private UpgradeStatsPanel( UpgradeScreen screen, BasicShip ship) {
		this.screen = screen;
		this.title = ship.getDisplayName();
		this.rows = new Array();
		this.ship=ship;
		Texts.Font font = Texts.Font.Thin;
		if(JumpGame.editorMode) {
			font = Texts.Font.Title;
		}

		// This writes the screen's font, so creating the panel changes the font every other user
		// of screen.font draws with.
		this.screen.font = JumpGame.texts.getDefaultFont(font);
		this.headerY = JumpGame.texts.getFontSize(font).y;
		this.textColor = new Color(Color.WHITE);
	}

	public final void layout(float x, float y) {
		this.anchorX = x;
		this.rowY = y;
		// The title is centred on x and placed 10 above the header height over y.
		this.labelX = x - TextBounds.measure(this.screen.font, this.title).width / 2f;
		this.labelY = this.headerY + y + 10f;
		// Rows are cleared first so repeated layout calls do not stack duplicates; new rows start
		// at 600 plus the screen's y offset regardless of y.
		this.rows.clear();
		this.rowY = 600f + this.screen.yOffset;
		this.addRow(JumpItemData$ItemAttribute.Hull, ColorPalette.friendlyColor, ColorPalette.dangerColor);
		this.addRow(JumpItemData$ItemAttribute.ShieldCapacity, ColorPalette.enemyColor, ColorPalette.panelColor);
	}

	private void addRow(JumpItemData$ItemAttribute attribute, Color barColor, Color backColor) {
		// Hull comes from the ship's health, every other attribute from its core.
		float value = attribute==JumpItemData$ItemAttribute.Hull? this.ship.getHealth():this.ship.getCore().getAttribute(attribute);
		// A core that provides no shield shows 0 shield capacity.
		if(attribute==JumpItemData$ItemAttribute.ShieldCapacity &&!this.ship.getCore().providesShield()){
			value=0;
		}
		UpgradeAttributeRow row = new UpgradeAttributeRow(this.screen, 700f + this.screen.xOffset, this.rowY, attribute, value, this.screen.font, this.headerY);
		// Each later row sits 70 pixels lower.
		this.rowY -= 70f;

		// the bars never use a smaller scale than these minimums
		int maxValue = (int) value;
		if(attribute==JumpItemData$ItemAttribute.Hull) {
			if(maxValue < 3000) {
				// Example: health 2500 gives a maximum of 3000 and a bar five sixths full, while
				// health 3500 becomes its own maximum and fills the bar.
				maxValue = 3000;
			}
		} else if(attribute==JumpItemData$ItemAttribute.ShieldCapacity) {
			if(maxValue < 1200) {
				maxValue = 1200;
			}
		}

		row.setMaxValue(maxValue);
		row.setBarColors(barColor, backColor);
		// The bar is scaled to the minimum-based maximum and filled to the ship's value.
		row.setMaxValue(maxValue);
		row.setValue(value);
		this.rows.add(row);
	}

	@Override
	public final void draw(SpriteBatch batch) {
		// Bars and row texts are drawn only while no build screen is open.
		boolean showRows = this.screen.buildScreen == null;
		UpgradeStatRow row;
		if(showRows) {
			Iterator iterator = this.rows.iterator();

			while(iterator.hasNext()) {
				row = (UpgradeStatRow) iterator.next();
				row.drawBar(batch);
			}
		}

		// In editor mode the title is drawn in white and only without a build screen; otherwise it
		// is always drawn in the font's current colour.
		if(JumpGame.editorMode) {
			if(this.screen.buildScreen == null) {
				this.screen.font.setColor(Color.WHITE);
				this.screen.font.draw(batch, this.title, this.labelX, this.labelY);
			}
		} else {
			this.screen.font.draw(batch, this.title, this.labelX, this.labelY);
		}

		Color.abgr8888ToColor(this.screen.font.getColor(), -6.6439545E35F);
		if(showRows) {
			Iterator iterator = this.rows.iterator();

			while(iterator.hasNext()) {
				row = (UpgradeStatRow) iterator.next();
				row.drawText(batch);
			}
		}

	}

	/**
	 * Rows are matched by attribute, so the hull row is never changed here.
	 */
	public final void refreshValues() {
		Iterator iterator = this.rows.iterator();

		while(iterator.hasNext()) {
			UpgradeStatRow row = (UpgradeStatRow) iterator.next();
			if(row.attribute == JumpItemData$ItemAttribute.EnergyCapacity) {
				row.setValue(ship.getCore().getAttribute(JumpItemData$ItemAttribute.EnergyCapacity));
			}else if(row.attribute == JumpItemData$ItemAttribute.ShieldCapacity) {
				float shield=ship.getCore().getAttribute(JumpItemData$ItemAttribute.ShieldCapacity);
				if(!this.ship.getCore().providesShield()){
					shield=0;
				}

                row.setValue(shield);
                // If the shield grows past the bar's maximum, the maximum is raised to it so the
                // bar never overflows.
                if(shield>row.maxValue)
                    row.maxValue = shield;
            }
		}

	}
}
