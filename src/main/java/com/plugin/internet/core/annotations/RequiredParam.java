/*
 * Kept at run time so a request's fields can be scanned for it by reflection; it applies to fields
 * only.
 */
package com.plugin.internet.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sends the field's value, as text, under this parameter name. Null fields are left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredParam {
    String value();
}
