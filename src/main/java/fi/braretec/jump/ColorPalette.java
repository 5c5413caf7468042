/*
 * Holds shared UI colours built from 0–255 channel values. Friendly and enemy colours come from
 * the shield bar's armor and shield colours, with alpha forced to full.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.space.entities.ShieldBar;

public final class ColorPalette {
	public static Color dangerColor = makeColor(115, 37, 31, 255);
	public static Color panelColor = makeColor(24, 57, 89, 255);
	public static float packedColor = NumberUtils.intToFloatColor(-17642211);
	public static Color friendlyColor;
	public static Color enemyColor;
	public static Color okColor = makeColor(25, 229, 78, 255);
	public static Color highlightColor = makeColor(164, 252, 241, 255);

	static {
		// The Color copy constructor is used so that setting alpha to 1 leaves ShieldBar's own
		// colours unchanged.
		Color sElectronicCyan = new Color(ShieldBar.armorColor);
		sElectronicCyan.a = 1.0F;
		friendlyColor = sElectronicCyan;
		Color temp = new Color(ShieldBar.shieldColor);
		temp.a = 1.0F;
		enemyColor = temp;
	}

	/**
	 * The parameters do not affect the result; the same 67, 222, 255, 255 colour is always packed
	 * into float bits.
	 */
	public static float packedCyan(int r, int g, int b, int a) {
		Color cyan = makeColor(67, 222, 255, 255);
		return cyan.toFloatBits();
	}

	/**
	 * Divides each channel by 255, so 255 maps to 1.0 and 128 maps to about 0.502.
	 */
	public static Color makeColor(int r, int g, int b, int a) {
		return new Color(r / 255.0F, g / 255.0F, b / 255.0F, a / 255.0F);
	}
}
