/*
 * Lists nine mercenaries, each tied to a dialog character, a library text id for its description
 * and a fixed display name. It can also pick one at random.
 */
package fi.braretec.jump.entities;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.Library;
import fi.braretec.jump.data.Dialogs.Character;
import fi.braretec.jump.data.Dialogs;

public enum Mercenaries {
	
	John(Dialogs.Character.John, "1123", "John Alistar"),
	Debye(Dialogs.Character.Debye, "1165", "Debye"),
	DrBlade(Dialogs.Character.DrBlade, "1166", "Dr. Blade"),
	Sam(Dialogs.Character.Samantha, "1167", "Samantha Wallace"),
	Xavier(Dialogs.Character.Xavier, "1187", "Xavier Whistler"),
	Blake(Dialogs.Character.Blake, "1188", "Blake Kilmartin"),
	Leon(Dialogs.Character.Leon, "1190", "Leon"),
	Sasha(Dialogs.Character.Sasha, "1189", "Sasha Silveira"),
	Nathaniel(Dialogs.Character.Nathaniel, "1279", "Nathaniel Clarke");
	
	private Dialogs.Character character;
	/**
	 * Key passed to Library.getTextOrEmpty, and never shown itself.
	 */
	private String descId;
	private String name;

	private Mercenaries(Dialogs.Character character, String descId, String name) {
		this.character = character;
		this.descId = descId;
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final String getDescription() {
		// Looks the text up on each call instead of caching it.
		return Library.getTextOrEmpty(this.descId).getCurrentText();
	}
	
	public final Dialogs.Character getCharacter() {
		return this.character;
	}

	public static Mercenaries random() {
		Mercenaries[] v = values();
		// Every entry has an equal chance: nextInt(9) yields an index from 0 to 8.
		return v[Game.random.nextInt(v.length)];
	}

}
