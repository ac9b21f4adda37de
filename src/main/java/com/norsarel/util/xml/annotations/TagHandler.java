package com.norsarel.util.xml.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime like HandlerDefinition, so it can be read by reflection.
 */
@Target(ElementType.TYPE)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TagHandler {

    /** XPath to the point in the xml where the handler should start */
    String xpath();

    /**
     * The name used to identify a handler in the SAX Parser. This is used to
     * lookup SAX parsers for classes by name
     */
    String applicationName();

    /**
     * Empty unless set.
     */
    String[] aliases() default {};

    /** Should the xPath be interpreted as a Regular Expression? */
    boolean isRegex() default false;
}
