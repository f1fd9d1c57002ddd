/*
 * Runtime-retained annotation on types that names the Parser class to use for them, so the class
 * can be looked up by reflection.
 */
package parser.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import parsing.Parser;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParseWith {
    Class<? extends Parser> parser();
}
