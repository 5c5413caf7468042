/*
 * Looks up an enum constant by name, returning null instead of throwing when the name does not
 * match or is null.
 */
package fi.braretec.framework.enums;

import fi.braretec.framework.Game;

public final class EnumUtils<T extends Enum<?>> {
	
	public static <T extends Enum> T valueOf(String name, Class<T> clazz) {
		Enum<?> enumofIt = null;
		try {
			enumofIt = Enum.valueOf(clazz, name);
		} catch (Exception ex) {
			if (Game.debug) {
				ex.printStackTrace();
			}
		}

		return (T) enumofIt;
	}
}
