package fi.braretec.framework.screen;

/** interface class used to toggle data values */
public interface Value<T> {
	/**
	 * Used unboxed by the toggle code, so get must not return null.
	 */
	T get();

	void set(T value);
}
