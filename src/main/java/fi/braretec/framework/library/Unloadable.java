package fi.braretec.framework.library;

/**
 * Implemented by assets whose resources can be released and loaded again.
 */
public interface Unloadable {/** Release resources to the system. */
public void unload();}
