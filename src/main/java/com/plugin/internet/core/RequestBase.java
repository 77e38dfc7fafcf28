/*
 * Subclasses describe a call through annotations that this class reads by reflection: getParams
 * gathers the method name and parameter fields into a Bundle, getHttpMethod gives the verb, and
 * getResponseClass finds the class the reply is read into. Nothing is cached, so each call
 * reflects again.
 */
package com.plugin.internet.core;

import android.os.Bundle;

import com.plugin.internet.core.annotations.HttpMethod;
import com.plugin.internet.core.annotations.RequiredParam;
import com.plugin.internet.core.annotations.RestMethodUrl;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base of every request. T is the response class the reply's JSON is read into; subclasses
 * describe themselves with @RestMethodUrl, @HttpMethod and @RequiredParam fields.
 */
public class RequestBase<T> {

    public static final String KEY_METHOD = "method";

    private boolean ignoreResult;

    /**
     * When set, the client only checks that the reply came back and returns null.
     */
    public void setIgnoreResult(boolean ignoreResult) {
        this.ignoreResult = ignoreResult;
    }

    public boolean isIgnoreResult() {
        return ignoreResult;
    }

    /**
     * "method" holds the @RestMethodUrl value; every non-null @RequiredParam field, including
     * those of superclasses, is added as text under its parameter name.
     */
    public Bundle getParams() throws NetWorkException {
        RestMethodUrl url = getClass().getAnnotation(RestMethodUrl.class);
        if (url == null) {
            throw new NetWorkException(getClass().getName() + " has no @RestMethodUrl");
        }
        Bundle params = new Bundle();
        // Put in first, so a @RequiredParam field named "method" is always skipped by the
        // duplicate check below.
        params.putString(KEY_METHOD, url.value());
        // Walks from the concrete class up the hierarchy, stopping before Object.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                RequiredParam param = field.getAnnotation(RequiredParam.class);
                // A subclass field wins over a superclass field with the same name.
                if (param == null || params.containsKey(param.value())) {
                    continue;
                }
                Object value;
                try {
                    // Needed to read private fields declared in subclasses.
                    field.setAccessible(true);
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new NetWorkException("can't read parameter " + param.value(), e);
                }
                if (value != null) {
                    // Values become text, so an Integer field holding 2 is sent as "2"; a null
                    // field is left out instead of being sent empty.
                    params.putString(param.value(), String.valueOf(value));
                }
            }
        }
        return params;
    }

    public List<NameValuePair> getHeaders() {
        // A new empty list on each call; a subclass can override this to add headers.
        return new ArrayList<NameValuePair>();
    }

    /**
     * "GET" unless the class says otherwise with @HttpMethod.
     */
    public String getHttpMethod() {
        HttpMethod method = getClass().getAnnotation(HttpMethod.class);
        return method == null ? "GET" : method.value();
    }

    /**
     * The class bound to T, found on the nearest generic superclass that names it, or null if
     * no class in the hierarchy binds T to a concrete class.
     */
    public Class<?> getResponseClass() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Only the first type argument is read: for LoginRequest extends
                // RequestBase<LoginResponse> this gives LoginResponse.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable, as in Paged<R> extends RequestBase<R>, is not a Class, so the
                // search moves up a level; RequestBase's own superclass is plain Object, so the
                // search then ends with null.
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }
}
