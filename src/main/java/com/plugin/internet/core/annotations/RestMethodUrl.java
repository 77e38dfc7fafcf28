/*
 * Kept at run time and @Inherited, so a request subclass without its own annotation takes its
 * superclass's value; HttpClientImpl reads the URL from KEY_METHOD.
 */
package com.plugin.internet.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The request's URL, or a method name a subclass of RequestBase turns into one. It becomes the
 * "method" parameter.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestMethodUrl {
    String value();
}
