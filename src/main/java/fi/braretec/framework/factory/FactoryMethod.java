package fi.braretec.framework.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the factory method that
 * {@link ReflectionFactory#findFactoryMethod(Class)} looks up.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FactoryMethod {

    /**
     * name of the key type
     */
    public String typeName() default "type";

}
