/*
 * RUNTIME retention keeps it readable by reflection, and @Inherited gives a request subclass its
 * superclass's method unless it declares its own.
 */
package com.plugin.internet.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * "GET" or "POST"; a request class without it is sent as GET.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpMethod {
    String value();
}
