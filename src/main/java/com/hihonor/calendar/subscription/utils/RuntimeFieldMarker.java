/*
 * Runtime-retained marker annotation with no members, for fields that reflection can detect.
 */
package com.hihonor.calendar.subscription.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RuntimeFieldMarker {
}
