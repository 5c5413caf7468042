package fi.braretec.framework.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A factory type name for a class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeName {

    /**
     * name of the type
     */
    String name();
}
