package fi.braretec.framework;

/**
 * Interface for listening locale changes.
 */
public interface LocaleListener {
	/**
	 * Invoked from Game.setLocale for every listener still reachable.
	 */
	public void onLocaleChanged();
}
