package fi.braretec.framework.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the factory class and the factory method used to resolve a type.
 *
 * @see FactoryMethod
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface FactoryType {

	/**
	 * The class of the factory that defines the method names
	 */
	Class<?> factoryClass();

	/**
	 * the name of the factory method
	 */
	String methodName() default "getType";

}
