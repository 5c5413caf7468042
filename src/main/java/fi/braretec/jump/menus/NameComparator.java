/*
 * Orders two strings by natural String order; an argument of any other type fails the cast with a
 * ClassCastException.
 */
package fi.braretec.jump.menus;

import java.util.Comparator;

final class NameComparator implements Comparator {
	final EpisodeSelectScreen menu;

	@Override
	public final int compare(Object first, Object second) {
		String firstName = (String) first;
		String secondName = (String) second;
		return firstName.compareTo(secondName);
	}

	NameComparator(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
