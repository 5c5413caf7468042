package fi.braretec.framework.factory;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Helper class containing different reflection based helper utilities
 *
 */


public final class ReflectionFactory {

    /**
     * searches an object for a method annotated by the FactoryMethod
     * annotation and returns the first available
     *
     * @param type class to search for annotations
     * @return factory method
     * @throws GdxRuntimeException if no annotations are found
     */
    @SuppressWarnings("rawtypes")
    public static Method findFactoryMethod(Class<?> type) {
        for (Method m : type.getMethods()) {
            if (m.isAnnotationPresent(FactoryMethod.class)) {
                return m;
            }
        }
        // The error lists every public method name to show what was searched.
        StringBuilder tmp = new StringBuilder();
        for (Method m : type.getMethods()) {
            tmp.append("method: " + m.getName() + "\n");
        }
        throw new GdxRuntimeException("factory method null:" + type + "\n" + tmp.toString());
    }

    /**
     * @param name of the enum constant to be found in the target
     * @param target containing the enum
     * @return the matching enum constant, or null if none is found
     */
    @SuppressWarnings({ "rawtypes" })
    public static Object findEnumConstant(String name, Class<?> target) {
        Constructor[] constructors = target.getConstructors();
        for (Constructor constr : constructors) {
            // search in constructors
            if (constr.getParameterTypes().length == 1) {
                Class cl = constr.getParameterTypes()[0];
                if (cl.isEnum()) {
                    for (Object o : cl.getEnumConstants()) {
                        if (o.toString().equals(name)) {
                            return o;
                        }
                    }
                }
            }
        }
        return null;
    }
}
