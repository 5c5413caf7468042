package fi.braretec.framework.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers which classes the XML loader can create with a public no-argument constructor.
 */
public final class ClassRegistry {

	/**
	 * Caches both answers. It is read only through the synchronized method, since HashMap is not
	 * thread-safe.
	 */
	private static final Map<Class<?>, Boolean> constructible = new HashMap<Class<?>, Boolean>();

	private ClassRegistry() {
	}

	public static synchronized boolean hasDefaultConstructor(Class<?> type) {
		Boolean known = constructible.get(type);
		if (known == null) {
			try {
				// getConstructor finds only public constructors and throws when there is no public
				// no-argument one.
				known = !type.isInterface() && type.getConstructor() != null;
			} catch (NoSuchMethodException e) {
				known = false;
			}
			constructible.put(type, known);
		}
		return known;
	}
}
